/*
 * Lists Album categories as gallery cards. Each bind sets the album name in a custom font, loads
 * its thumbnail with Glide behind a progress bar, and wires taps on the card and thumbnail to open
 * VideosInCategoryActivity with the album's ID, its name, a "dash" tag and the url given to the
 * constructor. Thumbnails slide in with an animation only when the bound position is larger than
 * any animated before, which lastPosition tracks, so rows bound again while scrolling back up
 * appear without the animation.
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

public class VideosAdapter1 extends RecyclerView.Adapter<VideosAdapter1.MyViewHolder> {
    public static int sCorner = 8;
    public static int sMargin = 2;
    private Context mContext;
    private List<Album> albumList;
    /**
     * The same value goes into every category launch, whichever album is tapped.
     */
    private String  url;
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
            progressBar = view.findViewById(R.id.progress);
        }
    }

    /**
     * Largest position animated so far. Because it starts at 0, position 0 never animates: binding
     * 1, 2 and 3 animates each one, and binding 2 again afterwards does not.
     */
    int lastPosition = 0;

    /**
     * The list is kept by reference; url is stored for the click handlers.
     */
    public VideosAdapter1(Context mContext, List<Album> albumList,String url) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.url=url;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Final so both click listeners can capture the album and read its ID and name when
        // tapped.
        final Album album = albumList.get(position);
        holder.title.setText(album.getName());
        Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
        holder.title.setTypeface(myTypeface);
        holder.title.setSelected(true);
        holder.title.setSingleLine(true);
        // Shown before each request because a recycled row may have had its bar hidden by an
        // earlier load; either callback hides it again.
        holder.progressBar.setVisibility(View.VISIBLE);
        // Returning false from both callbacks lets Glide still set the image or error drawable on
        // the thumbnail.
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
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j=new Intent(mContext, VideosInCategoryActivity.class);
                j.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Concatenating with an empty string sends the ID and the name as String extras,
                // whatever type the getters return.
                j.putExtra("cid",""+album.getID());
                j.putExtra("title",""+album.getName());
                j.putExtra("from","dash");
                j.putExtra("url",url);
                mContext.startActivity(j);
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j=new Intent(mContext, VideosInCategoryActivity.class);
                j.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                j.putExtra("cid",""+album.getID());
                j.putExtra("title",""+album.getName());
                j.putExtra("url",url);
                j.putExtra("from","dash");
                mContext.startActivity(j);
            }
        });
        // Any exception raised while loading or starting the animation is caught here, so the bind
        // still completes without the animation.
        try
        {
            setAnimation(holder.thumbnail, position);
        }catch (Exception e)
        {

        }
    }
    /**
     * Animates only on forward progress: the view is animated and lastPosition is raised only when
     * position is larger than lastPosition.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        if (position > lastPosition)
        {
            // The animation resource is loaded and started on the thumbnail alone, not on the
            // whole card.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            // Raising the mark stops any position at or below it from animating again.
            lastPosition = position;
        }
    }
    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        return albumList.size();
    }
}
