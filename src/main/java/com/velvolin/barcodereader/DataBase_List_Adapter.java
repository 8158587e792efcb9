/*
 * Binds a list of Data entries to history_row views: the adapter keeps the list, and getView fills
 * the result, type and date of the entry at each position.
 */
package com.velvolin.barcodereader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * History rows: the scanned result, its type and the date it was stored.
 */
public class DataBase_List_Adapter extends ArrayAdapter<Data> {

    public DataBase_List_Adapter(Activity context, ArrayList<Data> dataList) {
        // Passing 0 as the layout resource works only because getView below inflates its own
        // layout instead of using ArrayAdapter's default one.
        super(context, 0, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is recycled; every text view is rewritten below either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_row, parent, false);
        }
        Data data = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_result)).setText(data.getResult());
        ((TextView) convertView.findViewById(R.id.row_type)).setText(data.getType());
        ((TextView) convertView.findViewById(R.id.row_date)).setText(data.getDate());
        return convertView;
    }
}
