/*
 * Lists Services entries as title buttons, with an icon showing whether each entry is an image
 * section or a video section. A tap on the title button or the card opens GalleryActivity when the
 * entry's type is "image", ignoring case, and VideosActivity for any other type; both receive
 * paths built from the entry's folder. The image button opens GalleryActivity in every case. The
 * list is read by position at bind time and again inside each click handler.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.R;
import com.prirelor.activities.GalleryActivity;
import com.prirelor.activities.VideosActivity;
import com.prirelor.entities.Services;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeHolder> {


    /**
     * Read again when a tap arrives, so the list must still hold an item at the bound position at
     * that moment.
     */
    List<Services> deals;

    Context mCtx;


    public HomeAdapter(List<Services> deals, Context context) {
        this.deals = deals;
        this.mCtx = context;
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }


    /**
     * Static, so holders keep no reference to the adapter; the views are looked up once, when the
     * holder is created.
     */
    public static class HomeHolder extends RecyclerView.ViewHolder {
        CardView cv;
        Button btnTitle;
        ImageButton ib;
        ImageView ivImage, ivVideo;

        public HomeHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            btnTitle = (Button) itemView.findViewById(R.id.btnTitle);
            ib = (ImageButton) itemView.findViewById(R.id.ib);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivVideo = (ImageView) itemView.findViewById(R.id.ivVideo);

        }
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home, viewGroup, false);
        HomeHolder dh = new HomeHolder(v);
        return dh;
    }

    @Override
    public void onBindViewHolder(HomeHolder viewHolder, final int position) {

        // equalsIgnoreCase is called on type, so an entry with a null type throws a
        // NullPointerException here.
        viewHolder.btnTitle.setText(deals.get(position).title);
        // Recycled holders may still show the other type's icon
        if (deals.get(position).type.equalsIgnoreCase("image")) {
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            viewHolder.ivVideo.setVisibility(View.GONE);

        }else {
            viewHolder.ivVideo.setVisibility(View.VISIBLE);
            viewHolder.ivImage.setVisibility(View.GONE);
        }
        viewHolder.btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery branch: folder is passed on as it is, with the fixed relative paths
                // "list" and "cat". Video branch: folder is put in front of both paths, so folder
                // "F/" gives play_list "F/Json/videos-" and play_category
                // "F/Json/videos-categories.json"; any separator must already be part of folder.
                if (deals.get(position).type.equalsIgnoreCase("image")) {
                    Intent iat = new Intent(mCtx, GalleryActivity.class);
                    iat.putExtra("from", "dash");
                    iat.putExtra("folder", deals.get(position).folder);
                    iat.putExtra("title", deals.get(position).title);
                    iat.putExtra("list", "Json/gallery-categories.json");
                    iat.putExtra("cat", "Json/gallery-images-");
                    mCtx.startActivity(iat);
                } else {
                    Intent iat = new Intent(mCtx, VideosActivity.class);
                    iat.putExtra("from", "dash");
                    iat.putExtra("title", deals.get(position).title);
                    iat.putExtra("play_list", deals.get(position).folder + "Json/videos-");
                    iat.putExtra("play_category", deals.get(position).folder + "Json/videos-categories.json");
                    mCtx.startActivity(iat);
                }
            }
        });

        // Same branching and extras as the title button, so a tap on either the card or its button
        // leads to the same screen.
        viewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deals.get(position).type.equalsIgnoreCase("image")) {
                    Intent iat = new Intent(mCtx, GalleryActivity.class);
                    iat.putExtra("from", "dash");
                    iat.putExtra("folder", deals.get(position).folder);
                    iat.putExtra("title", deals.get(position).title);
                    iat.putExtra("list", "Json/gallery-categories.json");
                    iat.putExtra("cat", "Json/gallery-images-");
                    mCtx.startActivity(iat);
                } else {
                    Intent iat = new Intent(mCtx, VideosActivity.class);
                    iat.putExtra("from", "dash");
                    iat.putExtra("title", deals.get(position).title);
                    iat.putExtra("play_list", deals.get(position).folder + "Json/videos-");
                    iat.putExtra("play_category", deals.get(position).folder + "Json/videos-categories.json");
                    mCtx.startActivity(iat);
                }
            }
        });

        // This listener does not check type; it opens GalleryActivity with the same extras as the
        // image branch above.
        viewHolder.ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iat = new Intent(mCtx, GalleryActivity.class);
                iat.putExtra("from", "dash");
                iat.putExtra("folder", deals.get(position).folder);
                iat.putExtra("title", deals.get(position).title);
                iat.putExtra("list", "Json/gallery-categories.json");
                iat.putExtra("cat", "Json/gallery-images-");
                mCtx.startActivity(iat);
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }
}
