/*
 * Fills a grid with in-memory bitmaps. Every cell is as wide as the width passed to the
 * constructor, and its height comes from the chosen type: portrait, landscape or square. addAll
 * replaces the whole list and notifies the grid, which then calls getView again for each visible
 * cell.
 */
package com.prirelor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirelor.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewImageAdapter extends BaseAdapter {

    /**
     * These codes go in the imageType constructor argument and decide the height ratio used in
     * getView.
     */
    public static final int TYPE_PORTRAIT = 1;
    public static final int TYPE_LANDSCAPE = 2;
    public static final int TYPE_SQUARE = 3;
    private Context context;
    private ArrayList<Bitmap> listBitmaps = new ArrayList<>();
    private int imageWidth, imageType;

    public GridViewImageAdapter(Context context, int imageWidth, int imageType) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageType = imageType;
    }

    /**
     * Replaces the contents rather than appending to them. If files is null, ArrayList.addAll
     * throws, the trace is printed and the list stays empty; notifyDataSetChanged still runs in
     * every case.
     */
    public void addAll(List<Bitmap> files) {
        try {
            listBitmaps.clear();
            listBitmaps.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return listBitmaps.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return listBitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, so it keeps whatever layout params it had before unless
        // a type branch below resets them.
        ImageView imageView = (ImageView)convertView;


        if (convertView == null) {
            imageView = new ImageView(context);

        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Checking for Grid type (Square/Portrait/Landscape) and setting image height & width.
        if (imageType == TYPE_PORTRAIT) {
            // Portrait height is width times 1.3, truncated: a width of 200 gives 260. Landscape
            // divides instead, so 200 gives 153. Any other type sets no params at all.
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, (int) (imageWidth * 1.3)));
        } else if (imageType == TYPE_LANDSCAPE) {
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, (int) (imageWidth / 1.3)));
        } else if (imageType == TYPE_SQUARE) {
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
        }

        imageView.setImageBitmap(listBitmaps.get(position));
        imageView.setBackgroundResource(R.drawable.bg_trans_border_primary);

        return imageView;


    }


}
