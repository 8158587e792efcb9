/*
 * Tests the history tab: rows are inserted straight into the database before the main screen
 * starts, then the tab is opened by paging the ViewPager. Tapping a row opens a dialog that
 * redraws the barcode from the stored result and type, a long press asks before deleting, and the
 * dialog's positive button saves the image through MediaStore. The helpers idle the main looper
 * after each action so pages and dialogs exist before they are read.
 */
package com.velvolin.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    /**
     * The literal table and column names must match the ones SavedConstants gives the app; rows go
     * in before StartApp.start so the tab loads them.
     */
    static void addRow(String result, String type) {
        ContentValues values = new ContentValues();
        values.put("result", result);
        values.put("type", type);
        values.put("note", "");
        values.put("date", "2026-12-17 10:00:00");
        // Uses the application context, so this is the same database file the activity opens.
        SQLiteDatabase db = new SavedDbHelper(ScanTest.app()).getWritableDatabase();
        db.insert("history_table", null, values);
        db.close();
    }

    static ListView openHistory(Activity tabs) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.findViewById(R.id.list);
    }

    static String resultAt(ListView list, int position) {
        return ((Data) list.getAdapter().getItem(position)).getResult();
    }

    static AlertDialog tapRow(ListView list, int position) {
        // Position and id are passed equal; the idle lets the dialog show before it is fetched as
        // the latest one.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsRedrawsAndDeletesRows() throws Exception {
        // Rows are listed newest first, so "abc", the last inserted, is at 0 and "1234567" at 2;
        // "Unknown" is a type the generator has no name for.
        addRow("1234567", "EAN-8");
        addRow("hello", "Data Matrix");
        addRow("abc", "Unknown");
        Activity tabs = StartApp.start();
        ListView list = openHistory(tabs);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("abc", resultAt(list, 0));
        assertEquals("1234567", resultAt(list, 2));
        assertTrue(((ViewGroup) tabs.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);

        // The EAN-8 row redraws from its stored seven digits, and the reader sees the appended
        // check digit 0.
        ImageView image = tapRow(list, 2).findViewById(R.id.barcode_image);
        Result result = ScanTest.decode(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(BarcodeFormat.EAN_8, result.getBarcodeFormat());
        assertEquals("12345670", result.getText());
        // The row with the unnamed type still gets an image, which decodes as a QR code.
        image = tapRow(list, 0).findViewById(R.id.barcode_image);
        assertEquals(BarcodeFormat.QR_CODE, ScanTest.decode(((BitmapDrawable) image.getDrawable()).getBitmap()).getBarcodeFormat());

        // Long-presses the middle row, "hello": the negative button keeps all three rows, the
        // positive one removes it and the list refreshes with the other two in their old order.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("abc", resultAt(list, 0));
        assertEquals("1234567", resultAt(list, 1));
    }

    @Test
    public void emptyTableShowsTheEmptyText() {
        Activity tabs = StartApp.start();
        ListView list = openHistory(tabs);
        assertEquals(0, list.getAdapter().getCount());
        // An empty table must leave the list's empty view showing.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void saveWritesThroughMediaStoreWithoutThePermission() throws Exception {
        addRow("1234567", "EAN-8");
        Activity tabs = StartApp.start();
        ListView list = openHistory(tabs);
        ShadowContentResolver resolver = shadowOf(tabs.getContentResolver());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), png);
        // Saves from the dialog of the only row; with MediaStore the write needs no storage
        // permission, so none may be requested.
        press(tapRow(list, 0), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(tabs).getLastRequestedPermission());
        // The inserted image row names its folder under Pictures instead of a file path.
        assertEquals("Pictures/Barcode reader", resolver.getInsertStatements().get(0).getContentValues().get(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("12345670", ScanTest.decode(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())).getText());
    }
}
