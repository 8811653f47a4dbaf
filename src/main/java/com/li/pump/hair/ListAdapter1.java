package com.li.pump.hair;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid of the text dialog: one cell per font asset, in the given order, showing a sample
 * word in that typeface.
 */
public class ListAdapter1 extends BaseAdapter {
    Context context;
    String[] fontFiles;
    /** Each font file is read once, the first time its cell is shown. */
    Typeface[] typefaces;

    public ListAdapter1(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        typefaces = new Typeface[fontFiles.length];
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        cell.setText("Abc");
        cell.setTextSize(22);
        cell.setGravity(Gravity.CENTER);
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        }
        cell.setTypeface(typefaces[position]);
        return cell;
    }
}
