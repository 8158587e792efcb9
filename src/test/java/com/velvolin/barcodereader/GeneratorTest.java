/*
 * Drives the generator screen as a user would: it is opened through the main screen's menu, a
 * format is picked on the spinner, text is typed, and the generate item is pressed. Every image is
 * read back with ScanTest.decode, so the assertions check what a reader decodes, including the
 * check digits the encoder appends. Native graphics mode gives the bitmaps real pixels to decode.
 * Other tests cover the input watcher's messages, text shared into the screen, and saving and
 * sharing through Robolectric's content resolver with registered output streams.
 */
package com.velvolin.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorTest {

    /**
     * Builds the generator from the intent the menu click recorded, so it receives exactly what
     * the main screen sends.
     */
    static Generator_Activity openGenerator() {
        Activity tabs = StartApp.start();
        shadowOf(tabs).clickMenuItem(R.id.action_generate);
        return Robolectric.buildActivity(Generator_Activity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    /**
     * Idling delivers the spinner's selection callback before the text is set, so the field is
     * checked by the rules of the newly chosen format.
     */
    static EditText type(Generator_Activity generator, int format, String text) {
        ((Spinner) generator.findViewById(R.id.spinner)).setSelection(format);
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = generator.editText.getEditText();
        field.setError(null); // as a key press does; setText alone keeps the last error
        field.setText(text);
        return field;
    }

    static Bitmap generate(Generator_Activity generator) {
        // Returns null when no image has been set; a refused input leaves the previous bitmap in
        // place, which the tests detect by identity.
        shadowOf(generator).clickMenuItem(R.id.action_gen);
        shadowOf(Looper.getMainLooper()).idle();
        BitmapDrawable image = (BitmapDrawable) ((ImageView) generator.findViewById(R.id.imageView)).getDrawable();
        return image == null ? null : image.getBitmap();
    }

    @Test
    public void typedValueGeneratesSavesAndShares() throws Exception {
        Generator_Activity generator = openGenerator();
        // The banner must already be the container's first child once the screen is set up.
        assertTrue(((ViewGroup) generator.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        // Index 10 is EAN-13: twelve digits are typed and the encoder appends the check digit 1,
        // so the reader gets 4006381333931.
        type(generator, 10, "400638133393");
        assertEquals("4006381333931", ScanTest.decode(generate(generator)).getText());
        Toolbar toolbar = generator.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.ic_action_save).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_share).isVisible());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The fake resolver gives the first inserted image id 1, so this stream collects the PNG
        // that the save writes.
        shadowOf(generator.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), png);
        shadowOf(generator).clickMenuItem(R.id.ic_action_save);
        assertEquals("Barcode saved", ShadowToast.getTextOfLatestToast());
        assertEquals("4006381333931", ScanTest.decode(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())).getText());

        shadowOf(generator).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = shadowOf(generator).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.barcodereader.provider", stream.getAuthority());
        // Opening the stream through the resolver proves the shared uri leads to the same image.
        Bitmap shared = BitmapFactory.decodeStream(generator.getContentResolver().openInputStream(stream));
        assertEquals("4006381333931", ScanTest.decode(shared).getText());
    }

    @Test
    public void eachFormatEncodesItsValidInputAndRefusesOtherInput() throws Exception {
        // format index, valid input, what a reader decodes from it, input the format refuses
        String[][] cases = {
                {"0", "Hello, world!", "Hello, world!", null},
                {"1", "Data 123", "Data 123", "a&b"},
                {"2", "pdf text", "pdf text", null},
                {"3", "Aztec 1", "Aztec 1", "a&b"},
                {"4", "123", "000123", "12a"},
                {"5", "12345670", "12345670", "1234567"},
                {"6", "code39", "CODE39", "é"},
                {"7", "code93", "CODE93", "é"},
                {"8", "Code128", "Code128", "é"},
                {"9", "1234567", "12345670", "12345670"},
                {"10", "400638133393", "4006381333931", "4006381333931"},
                {"11", "03600029145", "036000291452", "036000291452"},
                {"12", "0123456", "01234565", "01234565"},
        };
        // Per case, the valid input must decode to the expected text (EAN-8 "1234567" gains check
        // digit 0, UPC-A "03600029145" gains 2) and the refused input must leave the same Bitmap
        // object. For the digit-only formats the refused input is the full code with its check
        // digit, one digit over the limit.
        Generator_Activity generator = openGenerator();
        for (String[] c : cases) {
            type(generator, Integer.parseInt(c[0]), c[1]);
            Bitmap bitmap = generate(generator);
            Result result = ScanTest.decode(bitmap);
            assertEquals(c[1], c[2], result.getText());
            // Ties each spinner index to a zxing format: the display name of the format the reader
            // found must equal the generator's selected type.
            assertEquals(OneFragment.displayName(result.getBarcodeFormat().name()), generator.typeSelect);
            if (c[3] != null) {
                type(generator, Integer.parseInt(c[0]), c[3]);
                // assertSame, not equals, proves that nothing was regenerated rather than that an
                // identical image was drawn again.
                assertSame(c[3], bitmap, generate(generator));
            }
        }
        // A refused input that passes the length rules must still leave the last image in place.
        Bitmap last = generate(generator);
        type(generator, 12, "2345678"); // UPC-E must start with 0 or 1
        assertSame(last, generate(generator));
    }

    @Test
    public void watcherShowsTheSelectedFormatsErrors() {
        // format index, input, error shown (null: none)
        String[][] cases = {
                {"11", "03600029145", null}, {"11", "036000291452", "Too many digits"},
                {"12", "0123456", null}, {"12", "01234565", "Too many digits"},
                {"9", "1234567", null}, {"9", "12345670", "Too many digits"},
                {"10", "400638133393", null}, {"10", "4006381333931", "Too many digits"},
                {"10", "12a", "Only numbers allowed"},
                {"5", "1234567", "Must be even number of digits"}, {"5", "123456", "Min 8 digits"},
                {"1", "a&b", "Characters not allowed"},
        };
        Generator_Activity generator = openGenerator();
        // Each case is the error the watcher sets, such as EAN-13 refusing a thirteenth digit or
        // ITF refusing seven digits as odd and six as under eight.
        for (String[] c : cases) {
            // The error is read right after setText because the field's text watcher runs during
            // that call.
            CharSequence error = type(generator, Integer.parseInt(c[0]), c[1]).getError();
            assertEquals(c[0] + " " + c[1], c[2], error == null ? null : error.toString());
        }
        // For EAN-13 the counter limit is 12, the digits typed before the appended check digit.
        type(generator, 10, "1");
        assertEquals(12, generator.editText.getCounterMaxLength());

        // Empty input produces no image, and the complaint is set as the field's error.
        type(generator, 0, "");
        assertNull(generate(generator));
        assertEquals("must enter value", generator.editText.getEditText().getError().toString());
    }

    @Test
    public void sharedTextPrefillsTheField() {
        // A plain-text ACTION_SEND is how another app hands text over; the activity is built
        // straight from it, not through the menu.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared text");
        Generator_Activity generator = Robolectric.buildActivity(Generator_Activity.class, send).setup().get();
        assertEquals("shared text", generator.editText.getEditText().getText().toString());
    }

    @Test
    public void saveReportsOnlyWhatIsWritten() throws Exception {
        Generator_Activity generator = openGenerator();
        type(generator, 0, "later");
        generate(generator);
        ShadowContentResolver resolver = shadowOf(generator.getContentResolver());
        // Every write and flush fails, so the first save must not report success.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }

            @Override
            public void flush() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        // Toasts are counted rather than read, since the latest toast may be an older one.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(generator).clickMenuItem(R.id.ic_action_save);
        assertEquals(toasts, ShadowToast.shownToastCount());

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied storage permission must not insert again or toast: the insert count stays at
        // the one failed attempt.
        generator.onRequestPermissionsResult(102, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(toasts, ShadowToast.shownToastCount());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), png);
        // Once granted, the second insert gets id 2, whose stream now receives the PNG of "later"
        // along with the success toast.
        generator.onRequestPermissionsResult(102, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Barcode saved", ShadowToast.getTextOfLatestToast());
        assertEquals("later", ScanTest.decode(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())).getText());
    }
}
