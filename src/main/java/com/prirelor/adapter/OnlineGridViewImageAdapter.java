/*
 * Fills a grid with images loaded by URL through Glide. Cell width is fixed by the constructor,
 * and cell height comes from the portrait, landscape or square type. addAll replaces the URL list
 * and notifies the grid, and getView then sizes each cell and starts its image load.
 */
package com.prirelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirelor.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineGridViewImageAdapter extends BaseAdapter {

    /**
     * The list is public; changes made to it directly do not appear until notifyDataSetChanged is
     * called.
     */
    public ArrayList<String> listImages = new ArrayList<>();
    private Context context;
    private int imageWidth, imageType;

    public static final int TYPE_PORTRAIT = 1;
    public static final int TYPE_LANDSCAPE = 2;
    public static final int TYPE_SQUARE = 3;

    public OnlineGridViewImageAdapter(Context context, int imageWidth, int imageType) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageType = imageType;
    }

    /**
     * Replaces the list rather than appending to it; a null argument throws inside addAll, the
     * trace is printed, the list is left empty, and the grid is still notified.
     */
    public void addAll(List<String> files) {
        try {
            listImages.clear();
            listImages.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return listImages.size();
    }

    @Override
    public String getItem(int position) {
        return listImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its previous layout params unless one of the type branches below
        // resets them.
        ImageView imageView = (ImageView)convertView;


        if (convertView == null) {
            imageView = new ImageView(context);

        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Checking for Grid type (Square/Portrait/Landscape) and setting image height & width.
        if (imageType == TYPE_PORTRAIT) {
            // With a width of 300, portrait gives 390 high and landscape gives 230, since 300 /
            // 1.3 is truncated; any other type sets no params.
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, (int) (imageWidth * 1.3)));
        } else if (imageType == TYPE_LANDSCAPE) {
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, (int) (imageWidth / 1.3)));
        } else if (imageType == TYPE_SQUARE) {
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
        }

        // Glide cancels any earlier request aimed at a recycled ImageView before starting this
        // one, so a cell never shows an image meant for another row; crossFade fades the image in
        // when it arrives.
        Glide.with(context).load(listImages.get(position)).centerCrop().crossFade().into(imageView);
        imageView.setBackgroundResource(R.drawable.bg_trans_border_primary);

        return imageView;

    }


}
