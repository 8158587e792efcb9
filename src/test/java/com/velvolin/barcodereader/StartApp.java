/*
 * Launches the app as the launcher would and walks from SplashScreen to Tabs. start hands a ready
 * Tabs activity to SettingsTest and StartTest. The single test prints the toolbar title, tab
 * names, menu titles and scan tab contents without asserting anything about them.
 */
package com.velvolin.barcodereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android's launcher does and prints what its main screen
 * shows. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The launcher's intent for this package, SplashScreen started with it, and the Tabs screen it opens. */
    static Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package's launcher entry and is given to SplashScreen as if
        // the launcher had started it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Tabs is built from the intent SplashScreen actually started, so it receives the same
        // extras and flags.
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity tabs = Robolectric.buildActivity(Tabs.class, next).setup().get();
        // Runs work posted to the main looper so Tabs has settled before callers read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @Test
    public void printMainScreen() {
        Activity tabs = start();
        Toolbar toolbar = tabs.findViewById(R.id.toolbar);
        System.out.println("Screen: " + tabs.getClass().getSimpleName() + ", title: " + toolbar.getTitle());
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabLayout.getTabAt(i).getText());
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        // The casts assume scan_button is a Button and scan_result a TextView in the Tabs layout.
        System.out.println("Scan tab: [" + ((Button) tabs.findViewById(R.id.scan_button)).getText() + "] "
                + ((TextView) tabs.findViewById(R.id.scan_result)).getText());
    }
}
