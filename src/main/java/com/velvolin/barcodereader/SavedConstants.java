/*
 * Holds the names SavedDbHelper uses for the history database: the file name, schema version,
 * table and column names, and an array of the columns in declaration order.
 */
package com.velvolin.barcodereader;

import android.provider.BaseColumns;

public class SavedConstants {
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on databases that already exist.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "saved.barcode.db";
    public class TaskEntry implements BaseColumns{
        public static final String TABLE = "history_table";
        /**
         * Android cursor adapters require a column named _id.
         */
        public static final String COL_id = "_id";
        public static final String COL_RESULT = "result";
        public static final String COL_TYPE   = "type";
        public static final String COL_NOTE  = "note";
        public static final String COL_DATE   = "date";
    }

    public static final String COLUMNS[] = {SavedConstants.TaskEntry.COL_id,
            SavedConstants.TaskEntry.COL_RESULT,
            SavedConstants.TaskEntry.COL_TYPE,
            SavedConstants.TaskEntry.COL_NOTE,
            SavedConstants.TaskEntry.COL_DATE,
    };

}
