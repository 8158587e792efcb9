/*
 * Lets the user type text, pick one of thirteen barcode formats from a spinner, render the barcode
 * into an image view, and then save or share it. A TextWatcher flags input that breaks the chosen
 * format's rules as the user types. create() repeats the stricter checks, encodes with ZXing and
 * keeps the result in bitmap_temp. The shared boolean flag carries a successful render to
 * onCreateOptionsMenu, which shows Save and Share only then. Below Android Q, saving first passes
 * a storage permission check and may finish later in onRequestPermissionsResult; sharing writes to
 * the cache and sends a FileProvider URI.
 */
package com.velvolin.barcodereader;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Generator_Activity extends AppCompatActivity {

    private static final String TAG = "TAG";
    /**
     * Last barcode rendered by create() or DataMatrixCreate(). It is null until the first success,
     * and Save and Share do nothing while it is null. A failed generation leaves the previous
     * bitmap here.
     */
    Bitmap bitmap_temp;
    ImageView imageView;
    TextInputLayout editText;
    Spinner spinner;
    /**
     * Name of the selected format, which onTextChanged and create() compare against the formatName
     * entries. It starts at the first spinner entry, so QR Code is used before any selection is
     * made.
     */
    String typeSelect = "QR Code";
    /**
     * Index-aligned with explanation: both arrays go to CustomAdapter, so entry i of each
     * describes the same format, and both must keep the same length and order.
     */
    static String[] formatName = {"QR Code","Data Matrix","PDF-417","AZTEC","Codabar", "ITF"
            ,"Code-39","Code-93","Code-128", "EAN-8","EAN-13","UPC-A","UPC-E"};
    String[] explanation = {"Text","Text with no special characters","Text","Text with no special characters","Digits","Max 40 digits, even number",
            "Text in upper case with no special characters","Text in upper case with no special characters","Text with no special characters","7 Digits","12 Digits","11 Digits","7 Digits"};
    int x=250,y=250;
    /**
     * Set true at the start of each validation and cleared by any failed check.
     * onCreateOptionsMenu reads it to decide whether Save and Share appear, then resets it.
     */
    boolean flag=false;
    /**
     * Folder that saveImage writes into; it is computed once, when the class loads.
     */
    private static final String DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Barcode Reader/";

    public String PRODUCT_ID = "pro_version_v1";
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private int PERMISSIONS_REQUEST_STORAGE = 102;
    private AdView mAdView;
    private ConsentForm form;

    private FrameLayout adContainerView;

    AdMobHelper adMobHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Barcode generator");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editText = findViewById(R.id.etTextMain);
        imageView = findViewById(R.id.imageView);
        // Validates on every keystroke against the format selected at that moment. These checks
        // only warn; create() repeats them before encoding.
        editText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                flag = true;

                String str = s.toString();
                // Empty input shows an error here; generation itself is blocked by the length
                // check on the Generate menu item.
                if (str.matches("")){
                    editText.getEditText().setError("must enter value");
                }

                if (typeSelect.matches("Data Matrix")){
                    // Allows letters, digits, period, question mark and space; the star also
                    // accepts an empty string.
                    if (!str.matches("[a-zA-Z0-9.? ]*")){
                        editText.getEditText().setError("Characters not allowed");
                        flag=false;
                    }
                }else if (typeSelect.matches("AZTEC")){
                    if (!str.matches("[a-zA-Z0-9.? ]*")){
                        editText.getEditText().setError("Characters not allowed");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("Codabar")){
                    if (!(str.matches("[0-9]+"))){
                        editText.getEditText().setError("Only numbers allowed");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("ITF")){
                    // Sets the counter limit for this format; nothing resets it when the user
                    // switches to a format that sets none.
                    editText.setCounterMaxLength(40);
                    if (!(str.matches("[0-9]+"))){
                        editText.getEditText().setError("Only numbers allowed");
                        flag=false;
                    }
                    if (str.length()>=41){
                        editText.getEditText().setError("Too many digits");
                        flag=false;
                    }
                    // Checks run in turn and each failure calls setError, so the last failing
                    // check's message is the one shown: "123" fails the minimum here and then the
                    // parity check, ending on "Must be even number of digits".
                    if (str.length()<=7){
                        editText.getEditText().setError("Min 8 digits");
                        flag=false;
                    }
                    if (str.length()%2!=0){
                        editText.getEditText().setError("Must be even number of digits");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("Code-93")){
                    // Every ASCII character passes, so only non-ASCII input is flagged;
                    // upper-casing does not change that outcome.
                    if (!(str.toUpperCase().matches("\\A\\p{ASCII}*\\z"))){
                        editText.getEditText().setError("Characters not allowed");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("Code-39")){
                    if (!(str.toUpperCase().matches("\\A\\p{ASCII}*\\z"))){
                        editText.getEditText().setError("Characters not allowed");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("UPC-A")){
                    // While typing only the upper bound is checked; create() requires exactly 11
                    // digits.
                    editText.setCounterMaxLength(11);
                    if (!(str.matches("[0-9]+"))){
                        editText.getEditText().setError("Only numbers allowed");
                        flag=false;
                    }
                    if (str.length()>=12){
                        editText.getEditText().setError("Too many digits");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("UPC-E")){
                    if (!(str.matches("[0-9]+"))){
                        editText.getEditText().setError("Only numbers allowed");
                        flag=false;
                    }
                    if (str.length()>=8){
                        editText.getEditText().setError("Too many digits");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("EAN-8")){
                    editText.setCounterMaxLength(7);
                    if (!(str.matches("[0-9]+"))){
                        editText.getEditText().setError("Only numbers allowed");
                        flag=false;
                    }
                    if (str.length()>=8){
                        editText.getEditText().setError("Too many digits");
                        flag=false;
                    }
                }
                else if (typeSelect.matches("EAN-13")){
                    editText.setCounterMaxLength(12);
                    if (!(str.matches("[0-9]+"))){
                        editText.getEditText().setError("Only numbers allowed");
                        flag=false;
                    }
                    if (str.length()>=13){
                        editText.getEditText().setError("Too many digits");
                        flag=false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinner = findViewById(R.id.spinner);
        // The listener reads typeSelect back from the row view's textView1, so that view must show
        // the formatName entry for the string branches to match.
        CustomAdapter customAdapter = new CustomAdapter(Generator_Activity.this,formatName,explanation);
        spinner.setAdapter(customAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                typeSelect = ((TextView) v.findViewById(R.id.textView1)).getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When the activity is opened from a plain-text share, the shared text fills the input;
        // setText runs the TextWatcher above against the current typeSelect.
        Intent intent=getIntent();
        String action=intent.getAction();
        String type=intent.getType();
        if(Intent.ACTION_SEND.equals(action) && type!=null){
            if("text/plain".equals(type)){
                String s=intent.getStringExtra(Intent.EXTRA_TEXT);
                if(s!=null) {
                    editText.getEditText().setText(s);
                }
            }
        }

        isNetworkAvailable();
        adMobHelper = new AdMobHelper();
        adContainerView = findViewById(R.id.ad_view_container);
        // Ad consent and loading are handed to AdMobHelper, together with the container view.
        adMobHelper.checkForConsent(this,adContainerView);
    }


    /**
     * Renders Data Matrix by hand into a 200 by 200 pixel array instead of using BarcodeEncoder.
     * Each module becomes a px by px block, where px is the smaller of the two whole-number
     * ratios: a 20 by 20 matrix gives px = 10 and fills the image. Pixels past the scaled matrix
     * stay 0, which is transparent in ARGB_8888. An encoder exception propagates to the catch
     * block in create().
     */
    public void DataMatrixCreate(String data) {
        DataMatrixWriter writer = new DataMatrixWriter();
        BitMatrix matrix = writer.encode(data, BarcodeFormat.DATA_MATRIX, 200, 200, null);
        int bmWidth = matrix.getWidth();
        int bmHeight = matrix.getHeight();
        int pixX = 200 / bmWidth;
        int pixY = 200 / bmHeight;
        int px =pixX > pixY ? pixY :  pixX;
        int[] pixels = new int[200*200];
        // scale every module up to a px-by-px block
        for (int height = 0; height < bmHeight; height++) {
            for (int rep = 0; rep < px; rep++) {
                // offset is the start index of pixel row height * px + rep in the row-major,
                // 200-wide array; for height 2, rep 3 and px 10 that is row 23, offset 4600.
                int offset = height * 200 * px + 200 * rep;
                for (int width = 0; width < bmWidth; width++) {
                    int value = matrix.get(width, height) ? Color.BLACK : Color.WHITE;
                    for (int i = 0; i < px; i++){
                        pixels[width * px + offset + i] = value;
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A stride of 200 matches the row length used to compute offset above.
        bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
        imageView.setImageBitmap(bitmap);
        bitmap_temp = bitmap;
        invalidateOptionsMenu();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generate_menu, menu);
        // Return true to display menu
        if (flag ==false ){
            menu.findItem(R.id.ic_action_save).setVisible(false);
            menu.findItem(R.id.action_share).setVisible(false);
        }else {
            menu.findItem(R.id.ic_action_save).setVisible(true);
            menu.findItem(R.id.action_share).setVisible(true);
            flag =false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {

            case R.id.action_gen:
                // Only non-empty text reaches create(), which does not check for emptiness itself.
                if (editText.getEditText().getText().toString().length()>0) {
                    create();
                }else {
                    editText.getEditText().setError("must enter value");
                }
                return true;

            case R.id.ic_action_save:
                // When permission is missing (below Android Q), the dialog is shown and the save is
                // finished in onRequestPermissionsResult instead.
                if (CheckPermissionStorage() == 1) {
                    if (bitmap_temp != null) {
                        try {
                            saveImageToStorageNewApi(bitmap_temp);
                            Toast.makeText(Generator_Activity.this, "Barcode saved", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            case R.id.action_share:
                if (bitmap_temp != null) {
                    shareImage(bitmap_temp);
                }
                return true;

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Encodes the input for typeSelect and shows the result. The QR encode runs first and is kept
     * for QR Code. Every other branch validates and then either replaces bitMatrix or clears flag,
     * so invalid input leaves the image and bitmap_temp unchanged. Data Matrix returns early
     * through DataMatrixCreate. A WriterException or IllegalArgumentException from any encoder is
     * logged and also changes nothing shown.
     */
    public void create(){
        flag = true;

        String generate =editText.getEditText().getText().toString();
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.QR_CODE,240,240);
            if (typeSelect.matches("Data Matrix")){
                // Same character set that the TextWatcher enforces for this format.
                if (generate.matches("[a-zA-Z0-9.? ]*")){
                    DataMatrixCreate(generate);
                    return;
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("PDF-417")){
                bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.PDF_417,240,80);
            }

            else if (typeSelect.matches("AZTEC")){
                if (generate.matches("[a-zA-Z0-9.? ]*")){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.AZTEC,240,240);
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("Codabar")){
                if (generate.matches("[0-9]+")){
                    // Inputs shorter than six digits are left-padded with zeros: for "42",
                    // "00000042".substring(2) gives "000042".
                    if (generate.length()<6){
                        String zero = "000000";

                        // left-pad with zeros to 6 digits
                        generate = (zero+generate).substring(generate.length());
                    }
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.CODABAR,240,80);

                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("ITF")){
                // Needs 8 to 40 digits and an even count, the same limits the TextWatcher reports.
                if (generate.matches("[0-9]+") && generate.length()<41 && generate.length()>7 && generate.length()%2==0){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.ITF,230,70);
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("Code-128")){
                if (generate.matches("\\A\\p{ASCII}*\\z")) {
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.CODE_128,240,60);
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("Code-93")){
                // Upper-cased before both the check and the encode, so lower-case input is encoded
                // in upper case.
                generate = generate.toUpperCase();
                if (generate.matches("\\A\\p{ASCII}*\\z")){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.CODE_93,220,80);
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("Code-39")){
                generate = generate.toUpperCase();
                if (generate.matches("\\A\\p{ASCII}*\\z")){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.CODE_39,240,60);
                }else {
                    flag = false;
                }

            }
            else if (typeSelect.matches("UPC-A")){
                // Exact digit counts are required here: 11 for UPC-A, 7 for UPC-E and EAN-8, and
                // 12 for EAN-13, matching the explanation strings.
                if ((generate.matches("[0-9]+")) && generate.length() ==11){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.UPC_A,240,65);
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("UPC-E")){
                if (generate.matches("[0-9]+") && generate.length() ==7){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.UPC_E,240,120);
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("EAN-8")){
                if (generate.matches("[0-9]+") && generate.length() ==7){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.EAN_8,220,120);
                }else {
                    flag = false;
                }
            }
            else if (typeSelect.matches("EAN-13")){
                if (generate.matches("[0-9]+") && generate.length() ==12){
                    bitMatrix = multiFormatWriter.encode(generate, BarcodeFormat.EAN_13,220,60);
                }else {
                    flag = false;
                }
            }

            // flag is still true only when the chosen branch passed validation, and it stays true
            // for the menu rebuild that invalidateOptionsMenu() triggers.
            if (flag == true){
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                imageView.setImageBitmap(bitmap);
                bitmap_temp = bitmap;
                invalidateOptionsMenu();
            }

        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes an EAN-style check digit from the characters of s. The array from split("") is
     * walked from index 1 in steps of two, while i + 1 stays in range: each element at an odd
     * index adds to odd and the element after it adds to even. The digit is (10 - (3 * even + odd)
     * % 10) % 10; for even 20 and odd 15, 75 % 10 = 5 gives 5, and a sum ending in 0 gives 0
     * rather than 10. A non-digit element makes Integer.parseInt throw NumberFormatException.
     */
    public String ean13checksum(String s) {
        int odd = 0;
        int even = 0;
        String[] string = s.split("");
        int cksum = 0;
        for (int i = 1; i + 1 < string.length; i+=2) {
            odd+=Integer.parseInt(string[i]);
            if (i+1 <= string.length) {
                even+=Integer.parseInt(string[i+1]);
            }
        }
        cksum = 10-((even *3 + odd)%10);
        cksum = cksum%10;

        return String.valueOf(cksum);
    }


    /**
     * Centres the bitmap on a white 240 by 240 canvas, writes it as a PNG into DIRECTORY_PATH,
     * then registers the file with MediaStore. The file is named from the current time with colons
     * replaced. A 200 by 200 image gets offsets of 20, and one larger than 240 gets negative
     * offsets and is cropped. An IOException is logged and not passed on.
     */
    public void saveImage(Bitmap selectedImage ){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(c.getTime());
        date=date.replace(":","_");
        date=date.replace(".","_");

        Bitmap newBitmap = Bitmap.createBitmap(240, 240, selectedImage.getConfig());

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        int centreX = (240 - selectedImage.getWidth())/2;
        int centreY = (240 - selectedImage.getHeight() )/2;

        canvas.drawBitmap(selectedImage,centreX,centreY,null);

        //save to storage
        File file = new File(DIRECTORY_PATH, date + ".png");

        OutputStream imageOut = null;
        try {
            imageOut = new FileOutputStream(file);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100,imageOut);
            imageOut.flush();
            imageOut.close();
            MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(),file.getName(),file.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG to Pictures/Barcode reader. From Android Q on, it goes through a
     * MediaStore entry whose display name is the timestamp; on earlier versions it is written
     * directly as a file, and the folder is created if it is missing. In both branches the
     * returned string is the file-style path built from folderPath. Any IOException goes to the
     * caller, which logs it.
     */
    private String saveImageToStorageNewApi(Bitmap imagetostore) throws IOException {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(c.getTime());
        date=date.replace(":","_");
        date=date.replace(".","_");

        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                File.separator + "Barcode reader";

        OutputStream outputStream;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, date);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Barcode reader");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outputStream = resolver.openOutputStream(imageUri);
        } else {
            File dir = new File(folderPath);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File imageFile = new File(folderPath,date + ".png");
            outputStream = new FileOutputStream(imageFile);
        }
        imagetostore.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        outputStream.flush();
        outputStream.close();
        return folderPath+"/"+date+".png";
    }

    /**
     * Writes the bitmap to Image.png in the cache directory, replacing any earlier share, and
     * sends it through an ACTION_SEND chooser. The authority string must match the FileProvider
     * declared in the manifest, and getUriForFile serves only files under paths that provider is
     * configured for.
     */
    public void shareImage(Bitmap bitmap) {
        File file = null;
        try {
            file = new File(getCacheDir() + "/Image.png");
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            Uri shareUri= FileProvider.getUriForFile(Generator_Activity.this,"com.example.barcodereader.provider",file);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent.setType("image/png");

            startActivity(Intent.createChooser(shareIntent,"Share"));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the storage permission is held, or from Android Q on, where the save goes
     * through MediaStore and needs none. Otherwise it shows the explanation dialog and returns 0,
     * so the caller must not save yet.
     */
    public int CheckPermissionStorage(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(Generator_Activity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            askPermission();
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * Shows the explanation dialog. Only OK requests WRITE_EXTERNAL_STORAGE, and the answer
     * arrives in onRequestPermissionsResult under PERMISSIONS_REQUEST_STORAGE. Cancel, back or
     * tapping outside just close the dialog.
     */
    public void askPermission(){
        AlertDialog.Builder alert = new AlertDialog.Builder(Generator_Activity.this);
        alert.setMessage("Please grant external storage write/read permission. files can't be saved without it." +
                "\n\nPlease note:\n" +
                "After granting permission you will have to save your file again.\n");
        alert.setCancelable(true);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(Generator_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE);
                dialog.cancel();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (bitmap_temp != null) {
                    try {
                        saveImageToStorageNewApi(bitmap_temp);
                        Toast.makeText(Generator_Activity.this, "Barcode saved", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
    }

    /**
     * True only when an active network reports itself connected; a null from getActiveNetworkInfo,
     * as when no network is active, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
