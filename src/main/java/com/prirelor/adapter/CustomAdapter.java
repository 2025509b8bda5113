/*
 * Supplies a Gallery with one image cell per bitmap in the array it is given. getView builds an
 * ImageView with a ViewHolder stored as its tag the first time, then reuses that holder for
 * recycled views. Each bind sets the bitmap, a fixed 100 by 100 size, a stretched scale type and a
 * bordered background.
 */
package com.prirelor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.prirelor.R;

public class CustomAdapter extends BaseAdapter {

    Context context;
    Bitmap[] bitmap;

    LayoutInflater inflater;

    public CustomAdapter(Context context, Bitmap[] bitmap) {

        this.context = context;
        this.bitmap = bitmap;

    }

    @Override
    public int getCount() {
        return bitmap.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bitmap, so callers must index the array themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Each item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new cell is an ImageView with 3px padding on each side, and its holder is kept in the
        // tag so that recycled cells skip this setup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new ImageView(context);
            convertView.setPadding(3, 3, 3, 3);
            holder.iv = (ImageView) convertView;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv.setImageBitmap(bitmap[position]);
        // Gallery.LayoutParams takes pixels, so each cell is 100 by 100 px whatever the screen
        // density; FIT_XY then stretches the bitmap to fill it.
        holder.iv.setLayoutParams(new Gallery.LayoutParams( /*Width*/100, /*Height*/100));
        holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.iv.setBackgroundResource(R.drawable.bg_trans_border_primary);


        return holder.iv;
    }

    private Drawable itemBackground;

    class ViewHolder {
        ImageView iv;
    }
}
