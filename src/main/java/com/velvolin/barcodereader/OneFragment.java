/*
 * Starts zxing's scanner through IntentIntegrator and, on each result, shows the text, inserts a
 * history row, then applies the clipboard, vibration and quick-scan switches. All of these read
 * the shared preferences loaded in onCreate, which must run before scan() because scan reads the
 * beep switch. The zxing format name is turned into the generator's display name by finding it in
 * formats and taking the same index of Generator_Activity.formatName.
 */
package com.velvolin.barcodereader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Scan tab. Each scanned barcode is shown here and stored as a row of "history_table", typed with
 * the generator's display name for its format so that the history tab can redraw it.
 */
public class OneFragment extends Fragment {
    TextView resultText;
    SharedPreferences sharedpreferences;

    /**
     * zxing's names of the generator's formats, at the same index as Generator_Activity.formatName.
     */
    static final String[] formats = {"QR_CODE", "DATA_MATRIX", "PDF_417", "AZTEC", "CODABAR", "ITF",
            "CODE_39", "CODE_93", "CODE_128", "EAN_8", "EAN_13", "UPC_A", "UPC_E"};

    public OneFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here rather than in onCreateView because the launch scan just below already needs
        // it.
        sharedpreferences = requireActivity().getSharedPreferences(Settings.mypreference, Context.MODE_PRIVATE);
        // Only a fresh creation opens the scanner; a recreation after a configuration change has a
        // saved state, so a rotation does not start a second scan.
        if (savedInstanceState == null && sharedpreferences.getBoolean(Settings.SwitchLaunch, false)) {
            scan();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        resultText = rootView.findViewById(R.id.scan_result);
        rootView.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        return rootView;
    }

    public void scan() {
        // forSupportFragment makes the scanner's answer come back to this fragment's
        // onActivityResult instead of the activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setBeepEnabled(sharedpreferences.getBoolean(Settings.SwitchBeep, true));
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's; those go
        // on to the default handling.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled scan has no contents and stores nothing.
        if (result.getContents() == null) {
            return;
        }
        String contents = result.getContents();
        // Shows and stores the result before the side effects, so a quick rescan below starts only
        // after this one is saved.
        resultText.setText(contents);
        saveEntry(contents, displayName(result.getFormatName()));

        if (sharedpreferences.getBoolean(Settings.SwitchClip, true)) {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("barcode", contents));
        }
        if (sharedpreferences.getBoolean(Settings.SwitchVibe, true)) {
            ((Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        // With the quick switch on, the next capture starts as soon as this one is handled;
        // ScanTest checks that with it off no further request is made.
        if (sharedpreferences.getBoolean(Settings.SwitchQuick, false)) {
            scan();
        }
    }

    /**
     * Any format the generator has no name for keeps its zxing name.
     */
    static String displayName(String format) {
        // Worked case: "EAN_13" sits at index 10, so the result is formatName[10], which the tests
        // see stored as "EAN-13". A name missing from formats, such as "RSS_14", gives -1 and is
        // returned unchanged; null gives -1 too and comes back as null.
        int index = Arrays.asList(formats).indexOf(format);
        return index < 0 ? format : Generator_Activity.formatName[index];
    }

    private void saveEntry(String result, String type) {
        // Yields a 19-character local time, the shape ScanTest matches with its digit pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues values = new ContentValues();
        values.put(SavedConstants.TaskEntry.COL_RESULT, result);
        values.put(SavedConstants.TaskEntry.COL_TYPE, type);
        // A new entry starts with an empty note.
        values.put(SavedConstants.TaskEntry.COL_NOTE, "");
        values.put(SavedConstants.TaskEntry.COL_DATE, formatter.format(Calendar.getInstance().getTime()));
        // Opens a database per insert and closes it right after, so no connection is held between
        // scans.
        SQLiteDatabase db = new SavedDbHelper(requireActivity()).getWritableDatabase();
        db.insert(SavedConstants.TaskEntry.TABLE, null, values);
        db.close();
    }
}
