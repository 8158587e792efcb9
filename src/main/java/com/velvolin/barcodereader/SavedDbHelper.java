/*
 * Opens the history database named in SavedConstants through SQLiteOpenHelper, which calls
 * onCreate when the database file is first created and onUpgrade when DB_VERSION rises. Both paths
 * run the same CREATE TABLE IF NOT EXISTS, so an existing table keeps its rows and its old
 * columns.
 */
package com.velvolin.barcodereader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SavedDbHelper extends SQLiteOpenHelper {
    Context context;

    public SavedDbHelper(Context context){
        super(context,SavedConstants.DB_NAME,null,SavedConstants.DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            // Every data column is NOT NULL, so each insert must supply result, type, note and
            // date; _id is assigned by AUTOINCREMENT.
            String createTable="CREATE TABLE IF NOT EXISTS " + SavedConstants.TaskEntry.TABLE + " ( " +
                    SavedConstants.TaskEntry.COL_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    SavedConstants.TaskEntry.COL_RESULT+ " TEXT NOT NULL, " +
                    SavedConstants.TaskEntry.COL_TYPE + " TEXT NOT NULL, " +
                    SavedConstants.TaskEntry.COL_NOTE + " TEXT NOT NULL, " +
                    SavedConstants.TaskEntry.COL_DATE + " TEXT NOT NULL);";
            db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db); // creates the table only if it is missing
    }

}
