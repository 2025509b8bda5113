/*
 * Shows one card per Health item with a scrolling title and a remote thumbnail, and opens that
 * item's store listing when the card or image is tapped. Each row layout has two card slots, but
 * bind always shows the first and hides the second, so title1, thumbnail1 and progressBar1 are
 * looked up and never filled. The spinner stays visible from bind until Glide reports that the
 * load finished or failed.
 */
package com.prirelor.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirelor.model.Health;

import java.util.List;

public class HomeOthersAppsAdapter extends RecyclerView.Adapter<HomeOthersAppsAdapter.MyViewHolder> {

    private Context mContext;
    private List<Health> albumList;
    private String url;
    public static int sCorner = 8;
    public static int sMargin = 2;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,title1;
        public ImageView  thumbnail,thumbnail1;
        public CardView card_view,card_view1;
        public ProgressBar progressBar,progressBar1;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title1 = (TextView) view.findViewById(R.id.title1);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnail1 = (ImageView) view.findViewById(R.id.thumbnail1);
            card_view = (CardView)view.findViewById(R.id.card_view);
            card_view1 = (CardView)view.findViewById(R.id.card_view1);
            progressBar = (ProgressBar)view.findViewById(R.id.progress);
            progressBar1 = (ProgressBar)view.findViewById(R.id.progress1);

        }
    }

    /**
     * albumList is kept by reference, so getItemCount and each bind read its current contents.
     */
    public HomeOthersAppsAdapter(Context mContext, List<Health> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public HomeOthersAppsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_news, parent, false);

        return new HomeOthersAppsAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final HomeOthersAppsAdapter.MyViewHolder holder, final int position) {
        final Health album = albumList.get(position);
        // Both visibilities are set on every bind, so a recycled holder always ends up showing
        // only the first card.
        holder.card_view.setVisibility(View.VISIBLE);
        holder.card_view1.setVisibility(View.GONE);
        holder.title.setText(album.getTitle());
        // The font is loaded from assets on every bind and is applied to the title alone.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/mallanna.ttf");
        holder.title.setTypeface(typeface);
        // A TextView only runs a marquee while it is selected, and the single-line setting keeps
        // the title on one row.
        holder.title.setSelected(true);
        holder.title.setSingleLine(true);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Both callbacks hide the spinner and return false, so Glide still carries on with its own
        // handling and sets the image, or its failure result, on the thumbnail.
        Glide.with(mContext).load(album.getImgurl()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.thumbnail);
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + album.getSlink())));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + album.getSlink())));
                }
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + album.getSlink())));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + album.getSlink())));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }



}
