/*
 * Adapts two parallel arrays to spinner rows: the count and each item come from names, and getView
 * writes the name and the hint at the same position into one spinner_row view.
 */
package com.velvolin.barcodereader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner rows of the generator: the format name in textView1, exactly as create() compares it,
 * and its input hint beside it.
 */
public class CustomAdapter extends BaseAdapter {
    Context context;
    /**
     * getCount uses names.length only, so hints needs at least as many entries, or getView throws
     * ArrayIndexOutOfBoundsException on the extra rows.
     */
    String[] names;
    String[] hints;

    public CustomAdapter(Context context, String[] names, String[] hints) {
        this.context = context;
        this.names = names;
        this.hints = hints;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows are fixed array entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again; both text views are always
        // overwritten, so nothing from its previous position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView1)).setText(names[position]);
        ((TextView) convertView.findViewById(R.id.textView2)).setText(hints[position]);
        return convertView;
    }
}
