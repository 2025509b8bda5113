/*
 * Lists font previews, one row per asset path in the array, each showing "Sample Text" in that
 * font. getView inflates a row once and keeps a ListHolder in its tag, then loads the typeface
 * from assets on every bind.
 */
package com.prirelor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirelor.R;

public class ListAdapter extends BaseAdapter {


    LayoutInflater inflater;

    Context mContext;
    /**
     * Paths relative to the app's assets folder, passed straight to Typeface.createFromAsset.
     */
    String[] font_arr;

    public ListAdapter(Context mContext, String[] font_arr) {
        this.font_arr = font_arr;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return font_arr.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the font path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder holder;
        LayoutInflater inflater;
        // The row is inflated only when there is no recycled view, and the holder in its tag saves
        // findViewById on later binds.
        if (convertView == null) {
            holder = new ListHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.text_raw_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.txtFont);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }
        // A new Typeface is loaded from assets on every bind, recycled rows included; a path that
        // names no asset makes createFromAsset throw a RuntimeException.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), font_arr[position]);

        holder.text.setTypeface(typeface);
        holder.text.setText("Sample Text");

        return convertView;
    }

    class ListHolder {
        TextView text;
    }


}
