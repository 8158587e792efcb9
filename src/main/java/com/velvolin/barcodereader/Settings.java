/*
 * Shows a settings screen of five switches and keeps each one's on/off value in a private
 * SharedPreferences file. onCreate loads every stored value with its default. It then sets each
 * switch and its caption from that value, and only afterwards attaches the switch's listener, so
 * restoring the screen writes nothing back. Each listener rewrites its caption and stores the new
 * value under the same key it was read from, with one apply per toggle.
 */
package com.velvolin.barcodereader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

public class Settings extends AppCompatActivity {

    /**
     * Name of the preference file behind every read and write in this class; renaming it makes the
     * screen start from the defaults again, because values stored under the old name are no longer
     * found.
     */
    public static final String mypreference = "mypref2";
    SharedPreferences sharedpreferences;

    /**
     * Preference keys, one per switch plus the purchase flag. onCreate reads with the same
     * constant that the listeners write with, so changing a string loses the value already stored
     * under it.
     */
    public static final String SwitchClip= "switchclip";
    public static final String SwitchVibe= "switchvibe";
    public static final String SwitchBeep= "switchbeep";
    public static final String SwitchQuick= "switchquick";
    public static final String SwitchLaunch= "switchlaunch";
    public static final String SwitchBuy= "SwitchBuy";

    TextView clipboardTextView, vibrateTextView, beepTextView, quickTextView, pro, launchTextView;

    /**
     * Boxed copies of the stored values, filled once in onCreate. They are not updated when a
     * switch changes; the listeners read the switch itself, which is the live state.
     */
    Boolean tSwitchClip, tSwitchVibe, tSwitchBeep, tSwitchQuick, tLauncher, tPurchased;

    SwitchCompat clipSwitch, vibeSwitch, beepSwitch, quickSwitch, launcherSwitch;

    private boolean readyToPurchase = false;
    public String PRODUCT_ID = "pro_version_v1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // MODE_PRIVATE keeps the file readable only by this app.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        // Defaults apply only while a key has never been written: clipboard copy, vibration and
        // beep start on; quick mode, the launch option and the purchase flag start off.
        tSwitchClip = sharedpreferences.getBoolean(SwitchClip, true);
        tSwitchVibe = sharedpreferences.getBoolean(SwitchVibe, true);
        tSwitchBeep = sharedpreferences.getBoolean(SwitchBeep, true);
        tSwitchQuick = sharedpreferences.getBoolean(SwitchQuick, false);
        tLauncher = sharedpreferences.getBoolean(SwitchLaunch,false);
        tPurchased = sharedpreferences.getBoolean(SwitchBuy, false);

        clipSwitch = findViewById(R.id.switch_clip);
        vibeSwitch = findViewById(R.id.switch_vibrate);
        beepSwitch = findViewById(R.id.switch_beep);
        quickSwitch = findViewById(R.id.switch_quick);
        launcherSwitch = findViewById(R.id.switch_launch);

        clipboardTextView = findViewById(R.id.clipboardTextView);
        vibrateTextView = findViewById(R.id.vibrateTextView);
        beepTextView = findViewById(R.id.beepTextView);
        quickTextView = findViewById(R.id.quickTextView);
        launchTextView = findViewById(R.id.launchTextView);

        // The switch is set before its listener is attached below, so this restore fires no
        // listener and saves nothing; attaching the listener first would write the value back on
        // every opening.
        clipSwitch.setChecked(tSwitchClip);

        // Caption matches the stored value on open; from then on the listener keeps it in step
        // with the switch.
        if(tSwitchClip){
            clipboardTextView.setText(getString(R.string.result_will_be_copied_to_clipboard));
        }else {
            clipboardTextView.setText(getString(R.string.result_will_not_be_copied_to_clipboard));
        }

        clipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the switch's current state, which is the same value as the b argument.
                // apply updates the in-memory preferences at once and writes the file in the
                // background.
                if (clipSwitch.isChecked()) {
                    clipboardTextView.setText(getString(R.string.result_will_be_copied_to_clipboard));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchClip, true);
                    editor.apply();
                }else{
                    clipboardTextView.setText(getString(R.string.result_will_not_be_copied_to_clipboard));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchClip, false);
                    editor.apply();
                }
            }
        });

        // Same restore-then-listen order as the clipboard switch, for vibration on a successful
        // scan.
        vibeSwitch.setChecked(tSwitchVibe);

        if(tSwitchVibe){
            vibrateTextView.setText(getString(R.string.vibrate_on_successful_scan));
        }else {
            vibrateTextView.setText(getString(R.string.no_vibrate_on_successful_scan));
        }

        vibeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (vibeSwitch.isChecked()) {
                    vibrateTextView.setText(getString(R.string.vibrate_on_successful_scan));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchVibe, true);
                    editor.apply();
                }else{
                    vibrateTextView.setText(getString(R.string.no_vibrate_on_successful_scan));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchVibe, false);
                    editor.apply();
                }
            }
        });

        // Same restore-then-listen order, for the beep on a successful scan.
        beepSwitch.setChecked(tSwitchBeep);

        if(tSwitchBeep){
            beepTextView.setText(getString(R.string.beep_on_successful_scan));
        }else {
            beepTextView.setText(getString(R.string.no_beep_on_successful_scan));
        }

        beepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (beepSwitch.isChecked()) {
                    beepTextView.setText(getString(R.string.beep_on_successful_scan));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchBeep, true);
                    editor.apply();
                }else{
                    beepTextView.setText(getString(R.string.no_beep_on_successful_scan));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchBeep, false);
                    editor.apply();
                }
            }
        });

        quickSwitch.setChecked(tSwitchQuick);

        // The wording is inverted relative to the key: true shows the don't-close caption, meaning
        // the scanner stays open after a successful scan, and false shows the close caption.
        if(tSwitchQuick){
            quickTextView.setText(getString(R.string.don_t_close_scanner_after_successful_scan));
        }else {
            quickTextView.setText(getString(R.string.close_scanner_after_successful_scan));
        }

        quickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (quickSwitch.isChecked()) {
                    quickTextView.setText(getString(R.string.don_t_close_scanner_after_successful_scan));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchQuick, true);
                    editor.apply();
                }else{
                    quickTextView.setText(getString(R.string.close_scanner_after_successful_scan));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchQuick, false);
                    editor.apply();
                }
            }
        });

        launcherSwitch.setChecked(tLauncher);

        // True shows the open-with-scanner caption and false the closed one; the listener below
        // switches between the same two strings.
        if(tLauncher){
            launchTextView.setText(getString(R.string.open_app_with_scanner_open));
        }else {
            launchTextView.setText(getString(R.string.open_app_with_scanner_close));
        }

        launcherSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (launcherSwitch.isChecked()) {
                    launchTextView.setText(getString(R.string.open_app_with_scanner_open));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchLaunch, true);
                    editor.apply();
                }else{
                    launchTextView.setText(getString(R.string.open_app_with_scanner_close));
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(SwitchLaunch, false);
                    editor.apply();
                }
            }
        });




        if(tPurchased){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
