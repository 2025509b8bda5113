/*
 * Binds each Health item to a row_news card as a video-category tile, and a tap on the card or
 * thumbnail opens VideosInCategoryActivity for that item. The row layout holds two cards, but only
 * card_view is used; card_view1 is hidden on every bind so that no recycled row shows it. The
 * click builds the feed base URL from the item's slink, and VideosInCategoryActivity completes it
 * with the cid and ".json".
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.prirelor.activities.VideosInCategoryActivity;
import com.prirelor.model.Health;

import java.util.List;

/**
 * Adapter for video categories in the home strips. Each item opens VideosInCategoryActivity for
 * its cid, with the videos url built from its slink folder.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MyViewHolder> {
    private Context mContext;
    private List<Health> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        /**
         * card_view1 belongs to the shared row layout and is always hidden by this adapter.
         */
        public CardView card_view, card_view1;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            card_view = (CardView) view.findViewById(R.id.card_view);
            card_view1 = (CardView) view.findViewById(R.id.card_view1);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }
    }

    public MovieAdapter(Context mContext, List<Health> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_news, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Health health = albumList.get(position);
        // Both visibilities are set on every bind, because holders are reused across positions.
        holder.card_view.setVisibility(View.VISIBLE);
        holder.card_view1.setVisibility(View.GONE);
        holder.title.setText(health.getTitle());
        // The font is read from assets on each bind.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/mallanna.ttf");
        holder.title.setTypeface(type);
        holder.title.setSelected(true);
        holder.title.setSingleLine(true);
        // The spinner is reset to visible for each bind; either listener callback hides it once
        // the load ends.
        holder.progressBar.setVisibility(View.VISIBLE);

        Glide.with(mContext).load(health.getImgurl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false leaves Glide to set the drawable on the target as usual.
                        return false;
                    }
                }).into(holder.thumbnail);

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VideosInCategoryActivity.class);
                // Opens the category screen without a transition animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("cid", health.getCid());
                intent.putExtra("title", health.getTitle());
                intent.putExtra("from", "dash");
                // With a slink of "news" and a cid of 7, the base ends in news/Json/videos-, and
                // VideosInCategoryActivity then requests news/Json/videos-7.json.
                intent.putExtra("url", "https://content.example/" + health.getSlink() + "/Json/videos-");
                mContext.startActivity(intent);
            }
        };
        holder.card_view.setOnClickListener(open);
        // The thumbnail gets the same listener as the card, so taps on either one open the
        // category.
        holder.thumbnail.setOnClickListener(open);
    }

    @Override
    public int getItemCount() {
        // One tile per item, read live from the list passed to the constructor.
        return albumList.size();
    }
}
