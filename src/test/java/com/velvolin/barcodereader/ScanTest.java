/*
 * Tests the scan tab without running a scanner: the capture request the scan button starts is
 * answered with a result intent carrying text and format, as the scanner would. Tests check the
 * history rows those results make, how the switches in shared preferences change beep, clipboard,
 * vibration and rescanning, the launch setting, and that a cancelled scan stores nothing. decode
 * and app are also used by the generator and history tests.
 */
package com.velvolin.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Presses Scan and answers the capture request as the scanner would; returns the request. */
    static Intent scan(Activity tabs, String text, String format) {
        // The click runs OneFragment.scan, which starts the capture request read next.
        tabs.findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(tabs).getNextStartedActivityForResult();
        // The request must target the embedded capture activity, not an outside scanner app.
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The result goes back to the fragment because the request was made through
        // forSupportFragment; idling lets onActivityResult run.
        shadowOf(tabs).receiveResult(capture.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, format));
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so callers can read the extras it carried, such as the beep switch.
        return capture.intent;
    }

    /** Reads a barcode image, set on white with room around it as on a screen or a page. */
    static Result decode(Bitmap bitmap) throws Exception {
        // Pads the image with 20 white pixels on every side so the reader finds the quiet zone it
        // needs even when the image ends at the bars; a 300 by 100 image becomes 340 by 140.
        int w = bitmap.getWidth() + 40, h = bitmap.getHeight() + 40;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Color.WHITE);
        // The offset 20 * w + 20 is row 20, column 20, and the stride w keeps each copied row
        // inside the padded width.
        bitmap.getPixels(pixels, 20 * w + 20, w, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        // Throws when no barcode is found, so a test fails with that exception rather than an
        // assertion.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    static Context app() {
        // The application context shares preferences, clipboard, vibrator and database with the
        // activity under test.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void scannedCodesBecomeHistoryRowsNewestFirst() throws Exception {
        Activity tabs = StartApp.start();
        Intent capture = scan(tabs, "4006381333931", "EAN_13");
        // With no saved preferences the beep defaults to on.
        assertTrue(capture.getBooleanExtra(Intents.Scan.BEEP_ENABLED, false));
        scan(tabs, "hello", "QR_CODE");
        assertEquals("hello", ((TextView) tabs.findViewById(R.id.scan_result)).getText().toString());
        // Clipboard, vibration and the absence of a new request show the defaults: copy on,
        // vibrate on, quick rescan off.
        assertEquals("hello", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(shadowOf(tabs).getNextStartedActivityForResult());

        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tabs.findViewById(R.id.list);
        // Both scans became rows, newest first, each typed with the display name of its zxing
        // format.
        assertEquals(2, list.getAdapter().getCount());
        Data newest = (Data) list.getAdapter().getItem(0);
        Data oldest = (Data) list.getAdapter().getItem(1);
        assertEquals("hello", newest.getResult());
        assertEquals("QR Code", newest.getType());
        assertEquals("EAN-13", oldest.getType());
        // The stored date has the yyyy-MM-dd HH:mm:ss shape.
        assertTrue(oldest.getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Tapping the older row redraws an EAN-13 code from its stored type and text.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.barcode_image);
        Result result = decode(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(BarcodeFormat.EAN_13, result.getBarcodeFormat());
        assertEquals("4006381333931", result.getText());
    }

    @Test
    public void settingsChangeWhatAScanDoes() {
        // commit writes synchronously, so the switches are in place before the screen starts and
        // reads them.
        app().getSharedPreferences(Settings.mypreference, Context.MODE_PRIVATE).edit()
                .putBoolean(Settings.SwitchClip, false).putBoolean(Settings.SwitchVibe, false)
                .putBoolean(Settings.SwitchBeep, false).putBoolean(Settings.SwitchQuick, true).commit();
        Activity tabs = StartApp.start();
        Intent capture = scan(tabs, "CODE128", "CODE_128");
        assertFalse(capture.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));
        assertFalse(((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertFalse(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // With quick rescan on, a new capture request follows the handled result.
        assertNotNull(shadowOf(tabs).getNextStartedActivityForResult());
    }

    @Test
    public void launchSettingOpensTheScannerAtStart() {
        app().getSharedPreferences(Settings.mypreference, Context.MODE_PRIVATE).edit()
                .putBoolean(Settings.SwitchLaunch, true).commit();
        Activity tabs = StartApp.start();
        // No button is pressed: this request comes from the fragment's onCreate.
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cancelledScanStoresNothing() {
        Activity tabs = StartApp.start();
        tabs.findViewById(R.id.scan_button).performClick();
        // A cancelled capture carries no contents, so the fragment returns before storing or
        // showing anything.
        shadowOf(tabs).receiveResult(shadowOf(tabs).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The table stays empty and the label keeps its prompt text.
        assertEquals(0, new SavedDbHelper(tabs).getReadableDatabase()
                .query(SavedConstants.TaskEntry.TABLE, null, null, null, null, null, null).getCount());
        assertEquals(app().getString(R.string.scan_prompt), ((TextView) tabs.findViewById(R.id.scan_result)).getText().toString());
    }
}
