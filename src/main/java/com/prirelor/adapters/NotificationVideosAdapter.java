/*
 * Lists Album entries as gallery cards, each showing a name and a cover image fetched with Glide,
 * and opens VideosInCategoryActivity for the tapped album. The url given to the constructor is
 * passed unchanged to every album screen opened from here, and the Album list is read directly on
 * each bind. lastPosition is shared across binds, so the slide-in animation plays only for rows
 * further down than any animated before.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirelor.R;
import com.prirelor.activities.VideosInCategoryActivity;
import com.prirelor.entities.Album;

import java.util.List;

public class NotificationVideosAdapter extends RecyclerView.Adapter<NotificationVideosAdapter.MyViewHolder> {

    /**
     * Highest position animated so far; it starts at 0, so the row at position 0 never animates.
     */
    int lastPosition = 0;
    public static int sCorner = 8;
    public static int sMargin = 2;
    private Context mContext;
    private List<Album> albumList;
    private String url;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public CardView card_view;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            card_view = (CardView) view.findViewById(R.id.card_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }
    }


    public NotificationVideosAdapter(Context mContext, List<Album> albumList, String url) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.url = url;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gallery, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Final so the click listeners below can reach the album of this bind.
        final Album album = albumList.get(position);
        holder.title.setText(album.getName());

        // The font is created from assets anew on every bind and applies to the album name only.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
        holder.title.setTypeface(type);

        holder.title.setSelected(true);
        holder.title.setSingleLine(true);



        // loading album cover using Glide library
        holder.progressBar.setVisibility(View.VISIBLE);



        // Both callbacks return false, so Glide still puts the image into the thumbnail itself.
        // The progress bar is hidden on success and after an exception alike.
        Glide.with(mContext).load(album.getThumbnail()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                holder.progressBar.setVisibility(View.GONE);

                return false;
            }
        }).into(holder.thumbnail);


        // The card and the thumbnail open the same screen. cid and title are turned into strings
        // by concatenation, from is fixed to dash, and FLAG_ACTIVITY_NO_ANIMATION suppresses the
        // window transition.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Intent intent = new Intent(mContext, VideosInCategoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("cid", "" + album.getID());
                intent.putExtra("title", "" + album.getName());
                intent.putExtra("from", "dash");
                intent.putExtra("url", url);
                mContext.startActivity(intent);

            }
        });


        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(mContext, VideosInCategoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("cid", "" + album.getID());
                intent.putExtra("title", "" + album.getName());
                intent.putExtra("url", url);
                intent.putExtra("from", "dash");
                mContext.startActivity(intent);

            }
        });


        // Any exception from loading or starting the animation is swallowed, so a failed animation
        // does not stop the row from being bound.
        try {
            setAnimation(holder.thumbnail, position);
        } catch (Exception e) {
        }


    }



    /**
     * Plays push_left_in only when position exceeds lastPosition, then raises lastPosition.
     * Example: binding 0 to 5 while scrolling down animates 1 to 5 and sets lastPosition to 5;
     * scrolling back to 3 shows it without animation, and a later bind of 6 animates again.
     */
    private void setAnimation(View viewToAnimate, int position) {

        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        // Reads albumList on each call, so the count follows the list held by reference.
        return albumList.size();
    }
}
