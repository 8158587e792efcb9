/*
 * Lists saved scan results from the history_table database table and turns a tapped entry back
 * into a barcode image. updateUI rebuilds the list whenever the view is created, the tab becomes
 * visible or an entry is deleted; a long press asks for confirmation and then deletes by row id. A
 * tap passes the entry's type and text to create, which encodes them with ZXing into the shared
 * bitmap field. ImageDialog shows that field and can save it as a PNG, through MediaStore on
 * Android Q and later or as a plain file in the public Pictures folder before that, with storage
 * permission checked at save time on the older path.
 */
package com.velvolin.barcodereader;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class TwoFragment extends Fragment {
    ListView listView;
    private SavedDbHelper mHelper;
    /**
     * Rows in display order, replaced by each updateUI; the click listeners index it by list
     * position, which lines up with the adapter because both hold the same reversed order.
     */
    ArrayList<Data> dataList;
    DataBase_List_Adapter mAdapter;
    TextView emptyText;
    AdMobHelper adMobHelper;
    private FrameLayout adContainerView;
    /**
     * Column set passed to every query; the lookups in updateUI expect _id, result, type, note and
     * date among these columns.
     */
    String[] columns = SavedConstants.COLUMNS;
    /**
     * Last generated image, written by create or DataMatrixCreate and read by ImageDialog and its
     * Save button, so it must be filled before the dialog opens.
     */
    Bitmap bitmap;
    /**
     * Computed once when the class loads; only saveImage writes into this folder.
     */
    private static final String DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Barcode Reader/";


    public TwoFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_history, container, false);

        listView = rootView.findViewById(R.id.list);
        emptyText = rootView.findViewById(R.id.empty);
        // The empty text appears automatically whenever the adapter holds no rows.
        listView.setEmptyView(emptyText);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position comes from the adapter, whose rows were added in the same order as
                    // dataList.
                    create(dataList.get(position).getType(), dataList.get(position).getResult());
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the database row id rather than the list position, so the delete hits the
                // right row despite the reversed display order.
                DeleteDialog(dataList.get(position).getRowID());
            // Returning true consumes the long press, so the item click listener is not also
            // triggered.
            return true;
            }
        });

        // The helper must exist before updateUI, which opens the database through it.
        mHelper = new SavedDbHelper(getActivity());

        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query("history_table", columns, null, null, null,
                null, null);
        //noinspection UnusedAssignment
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("result");
        }
        cursor.close();
        db.close();
        // First fill of the list for this newly created view.
        updateUI();

        adContainerView = rootView.findViewById(R.id.ad_view_container);
        adMobHelper = new AdMobHelper();
        adMobHelper.checkForConsent(getActivity(),adContainerView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the tab becomes visible, so entries saved while another tab was
        // showing appear without recreating the view.
        if (isVisibleToUser) {
            updateUI();
        }
    }


    private void updateUI() {
            // A fresh list on each call, so rows from earlier calls are never carried over.
            dataList = new ArrayList<>();
            Data data;
            SQLiteDatabase db = mHelper.getReadableDatabase();

            // No ORDER BY is given, so rows come in whatever order the database returns them; the
            // reversal below puts the last row returned at the top of the list.
            Cursor cursor = db.query("history_table", columns, null, null, null,null, null);

            // With an empty table, dataList stays empty but still reaches the adapter code below,
            // so rows left from an earlier call are cleared.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 for a name absent from the queried columns, and
                    // the get calls below would then fail.
                    int idColumnIndex = cursor.getColumnIndex("_id");
                    int resultColumnIndex = cursor.getColumnIndex("result");
                    int typeColumnIndex = cursor.getColumnIndex("type");
                    int noteColumnIndex = cursor.getColumnIndex("note");
                    int dateColumnIndex = cursor.getColumnIndex("date");

                    data = new Data(cursor.getInt(idColumnIndex),cursor.getString(resultColumnIndex),cursor.getString(typeColumnIndex),cursor.getString(noteColumnIndex),cursor.getString(dateColumnIndex));

                    dataList.add(data);
                } while ((cursor.moveToNext()));

            }

            // The first call builds the adapter around this list. Later calls keep the same
            // adapter and only swap its contents, so the ListView never needs a new adapter.
            if (mAdapter == null) {
                Collections.reverse(dataList);
                mAdapter = new DataBase_List_Adapter(getActivity(), dataList);
                listView.setAdapter(mAdapter);
            }else {
                // Empties the adapter and refills it with the new list in the same reversed order;
                // notifyDataSetChanged then redraws the rows.
                mAdapter.clear();
                Collections.reverse(dataList);
                mAdapter.addAll(dataList);
                mAdapter.notifyDataSetChanged();
            }
            cursor.close();
            db.close();
    }

    /**
     * Asks before deleting: only the Delete button calls deleteEntry, while cancel has no listener
     * and simply closes the dialog.
     */
    public void DeleteDialog(final int tableRow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Are you sure you want to delete this entry").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteEntry(tableRow);
            }
        }).setNegativeButton("cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void deleteEntry (int tablerow) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Removes the single row whose _id equals the given id; an id that matches no row deletes
        // nothing.
        db.delete("history_table", "_id=" + tablerow, null);
        db.close(); // Closing database connection
        // Reloads so that both the list view and dataList drop the deleted entry.
        updateUI();

    }

    public void create(String type,String result)  {
        // Using MultiFormatWriter class to generate qr code.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            // Using BitMatrix class to encode entered text.
            // Also, setting barcode width and height.
            BitMatrix bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.QR_CODE, 240, 240);
            // matches needs the whole type string to fit the pattern, and none of these names
            // contains a regex metacharacter, so each test acts as an exact comparison. Data
            // Matrix uses its own writer, which fills bitmap directly and skips the conversion
            // below.
            if (type.matches("Data Matrix")) {
                DataMatrixCreate(result);
                ImageDialog();
            } else {
                if (type.matches("PDF-417")) {
                    // Each branch replaces the QR matrix encoded above, so a type matching none of
                    // these names is drawn as a QR code. Linear formats get a short, wide area
                    // such as 240x80, while square ones such as Aztec get 240x240.
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.PDF_417, 240, 80);
                } else if (type.matches("AZTEC")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.AZTEC, 240, 240);
                } else if (type.matches("Codabar")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.CODABAR, 240, 80);
                } else if (type.matches("ITF")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.ITF, 230, 70);
                } else if (type.matches("Code-128")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.CODE_128, 240, 60);
                } else if (type.matches("Code-93")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.CODE_93, 220, 80);
                } else if (type.matches("Code-39")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.CODE_39, 240, 60);
                } else if (type.matches("UPC-A")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.UPC_A, 240, 65);
                } else if (type.matches("UPC-E")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.UPC_E, 240, 120);
                } else if (type.matches("EAN-8")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.EAN_8, 220, 120);
                } else if (type.matches("EAN-13")) {
                    bitMatrix = multiFormatWriter.encode(result, BarcodeFormat.EAN_13, 220, 60);
                }


                // Converting bitMatrix to bitmap.
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                // The result goes into the bitmap field that ImageDialog reads.
                bitmap = barcodeEncoder.createBitmap(bitMatrix);

                // Displaying bitmap in a dialog.

                ImageDialog();
            }

        } catch (WriterException e) {
            // When encoding throws a WriterException, only the trace is printed and no dialog is
            // shown.
            e.printStackTrace();
        }
    }

    public void ImageDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.image_dialoug, null);
        ImageView imageView = view.findViewById(R.id.barcode_image);
        imageView.setImageBitmap(bitmap);
        // Empty title; the layout's image view shows whatever the bitmap field currently holds.
        builder.setTitle("").setView(view);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Below Android Q, without the permission this press only starts the request and
                // saves nothing; the user must generate and save again.
                if(isStoragePermissionGranted()){
                    // Covers a dialog opened before any bitmap was generated.
                    if(bitmap!=null){
                        try {
                                // The path returned by the save is not used here.
                                saveImageToStorageNewApi(bitmap);
                                Toast.makeText(getActivity(),"Image Saved",Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).setNegativeButton("Close",
                null);
        // Not cancelable, so Back or a tap outside does not close it; only Save or Close does.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Writes the bitmap as a PNG named after the current time. It returns a path built from the
     * pre-Q Pictures folder even on Q and later, where the file actually goes through MediaStore.
     */
    private String saveImageToStorageNewApi(Bitmap imageToSave) throws IOException {

        OutputStream fos;
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(now.getTime());

            // Colons become underscores, so a time of 14:05:09 turns into 14_05_09; the pattern
            // produces no dots, so the second replace changes nothing.
            String fileName = date.replace(":","_").replace(".","_");
            String directoryName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Barcode reader";

            // From Q on, MediaStore places the image under Pictures/Barcode reader through
            // RELATIVE_PATH and hands back a stream, without any storage permission.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                ContentResolver resolver = getActivity().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Barcode reader");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = resolver.openOutputStream(imageUri);
            }else{
                File file = new File(directoryName);
                // mkdir creates only this last folder level, inside the public Pictures folder.
                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.mkdir();
                }
                File image = new File(directoryName, fileName+".png");
                fos = new FileOutputStream(image);
            }
            // PNG is lossless, so the quality value 100 has no effect.
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return (directoryName + "/" + fileName+".png");
    }

    /**
     * Renders the text as a Data Matrix into a 200x200 ARGB bitmap, enlarging each module by a
     * whole-number factor, and stores the result in the bitmap field.
     */
    public void DataMatrixCreate(String result){
        DataMatrixWriter writer = new DataMatrixWriter();
        BitMatrix bitMatrix = writer.encode(result, BarcodeFormat.DATA_MATRIX, 200, 200, null);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Largest whole-number scale that fits the matrix into 200x200
        int scale = 200 / width;
        int scaleY = 200 / height;
        // Both axes use the smaller factor so modules stay square. For a 22x22 matrix both factors
        // are 200 / 22 = 9, which draws 198x198 pixels; the last 2 columns and rows stay 0, which
        // is transparent in ARGB_8888. If a side exceeds 200, the factor is 0 and nothing is
        // drawn.
        if (scale > scaleY) {
            scale = scaleY;
        }
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < height; y++) {
            // Start of the pixel block for matrix row y: each matrix row covers scale pixel rows
            // of 200 pixels, so with scale 9, row 3 starts at 3 * 200 * 9 = 5400.
            int offset = y * 200 * scale;
            // Copies the same matrix row scale times, moving offset down one pixel row after each
            // copy.
            for (int i = 0; i < scale; i++) {
                for (int x = 0; x < width; x++) {
                    int color = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    // Each module becomes scale neighbouring pixels of one colour within the
                    // current pixel row.
                    for (int k = 0; k < scale; k++) {
                        pixels[x * scale + offset + k] = color;
                    }
                }
                offset += 200;
            }
        }

        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A stride of 200 matches the row length that was used to fill pixels.
        bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);

    }

    /**
     * Centers the given bitmap on a white 240x240 square, writes it as a PNG named after the
     * current time into DIRECTORY_PATH, then inserts it into the system image gallery.
     */
    public void saveImage(Bitmap bitmapImage){
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(now.getTime()).replace(":","_").replace(".","_");
        // Initialize a new bitmap
        Bitmap newImage = Bitmap.createBitmap(240, 240, bitmapImage.getConfig());

        // Initialize a new canvas
        Canvas canvas = new Canvas(newImage);

        // Fill the canvas with white
        canvas.drawColor(Color.WHITE);

        // Draw the bitmap centered on the canvas
        int left = (240 - bitmapImage.getWidth()) / 2;
        // A 200x200 image gives left = top = (240 - 200) / 2 = 20. An image wider than 240 gets a
        // negative offset and is cropped equally on both sides.
        int top = (240 - bitmapImage.getHeight()) / 2;
        canvas.drawBitmap(bitmapImage, left, top, null);

        File file = new File(DIRECTORY_PATH, date+".png");
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            newImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(),file.getName(),file.getName());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * From API 23 up to 28, false means "not granted yet". The request (code 1) is answered later,
     * outside this call. From Android Q on, the save goes through MediaStore and needs no permission.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("storage_p","Permission is granted");
                return true;
            } else {
                Log.v("storage_p","Permission is revoked");
                // Request code 1 identifies this request when the activity later receives the
                // user's answer.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation, and not needed from Q on
            Log.v("storage_p","Permission is granted");
            return true;
        }
    }

}
