/*
 * Value holder for one history entry: all five fields are set once in the constructor and read
 * back through the getters.
 */
package com.velvolin.barcodereader;

/**
 * One row of "history_table", as the history tab lists it.
 */
public class Data {
    private int rowId;
    private String result;
    private String type;
    private String note;
    private String date;

    public Data(int rowId, String result, String type, String note, String date) {
        this.rowId = rowId;
        this.result = result;
        this.type = type;
        this.note = note;
        this.date = date;
    }

    /**
     * Returns the table's own row id, which history rows can be looked up by.
     */
    public int getRowID() {
        return rowId;
    }

    public String getResult() {
        return result;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
