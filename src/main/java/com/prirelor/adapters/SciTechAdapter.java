/*
 * Binds a list of Health items into rows of one layout that holds two alternative cards. The item
 * at position 0 fills the first card and uses one title font, and every other item fills the
 * second card with a different font. On each bind, Glide loads the item's image URL into the
 * chosen thumbnail while that card's progress bar shows, and the request listener hides the bar on
 * success or failure. Tapping either card or either thumbnail opens DetailsPageActivity with the
 * item's title, a "home" source tag and its link, with no transition animation.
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
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.model.Health;

import java.util.List;

public class SciTechAdapter extends RecyclerView.Adapter<SciTechAdapter.MyViewHolder> {
    public static int sCorner = 8;
    public static int sMargin = 2;
    private Context mContext;
    /**
     * Kept by reference, so getItemCount and onBindViewHolder always read the caller's list as it
     * is at that moment.
     */
    private List<Health> albumList;
    private String  url;
    /**
     * Every row inflates both card variants, so one holder keeps views for both and
     * onBindViewHolder decides per position which one is visible.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,title1;
        public ImageView thumbnail,thumbnail1;
        public CardView card_view;
        public CardView card_view1;
        public ProgressBar progressBar, progressBar1;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title1 = (TextView) view.findViewById(R.id.title1);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnail1 = (ImageView) view.findViewById(R.id.thumbnail1);
            card_view = (CardView) view.findViewById(R.id.card_view);
            card_view1 = (CardView) view.findViewById(R.id.card_view1);
            // The generic findViewById infers ProgressBar from the field type, so no cast is
            // needed here.
            progressBar = view.findViewById(R.id.progress);
            progressBar1 = view.findViewById(R.id.progress1);
        }
    }


    public SciTechAdapter(Context mContext, List<Health> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_scitech, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Declared final so the four click listeners below can capture this item; each tap reads
        // the title and link from it.
        final Health album = albumList.get(position);
        // Only the first item takes the first card. For example, with three items, position 0
        // shows card_view and positions 1 and 2 show card_view1.
        if(position==0) {
            // Both visibilities are set in each branch because a recycled holder may last have
            // shown the other card.
            holder.card_view.setVisibility(View.VISIBLE);
            holder.card_view1.setVisibility(View.GONE);
            holder.title.setText(album.getTitle());
            // The font asset is loaded again on every bind; the other branch loads a different
            // font for the rest of the rows.
            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
            holder.title.setTypeface(myTypeface);
            // The title is made single-line and selected, which lets it scroll horizontally if the
            // layout sets marquee ellipsizing.
            holder.title.setSelected(true);
            holder.title.setSingleLine(true);
            // The bar is shown before the request starts, so a recycled row whose bar was hidden
            // shows it again while the new image loads.
            holder.progressBar.setVisibility(View.VISIBLE);
            // Both listener callbacks return false, so Glide still sets the image or its error
            // drawable on the thumbnail itself; the callbacks only hide the bar.
            Glide.with(mContext).load(album.getImgurl()).listener(new RequestListener<String, GlideDrawable>() {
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
        }
        else
        {
            // Branch for every position after the first: the first card is hidden and only the
            // second card's views are filled.
            holder.card_view.setVisibility(View.GONE);
            holder.card_view1.setVisibility(View.VISIBLE);
            holder.title1.setText(album.getTitle());
            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/mallanna.ttf");
            holder.title1.setTypeface(myTypeface);
            holder.title1.setSelected(true);
            holder.title1.setSingleLine(true);
            holder.progressBar1.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(album.getImgurl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    holder.progressBar1.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    holder.progressBar1.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.thumbnail1);
        }
        // Listeners go on all four views whatever the branch; views in a GONE card take no taps,
        // so only the visible card's listeners can fire.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j=new Intent(mContext, DetailsPageActivity.class);
                // Turns off the activity transition animation when the details page opens.
                j.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                j.putExtra("title",album.getTitle());
                // The "home" tag is sent to the details page together with the title and link
                // taken from the item.
                j.putExtra("from","home");
                j.putExtra("url",album.getSlink());
                mContext.startActivity(j);
            }
        });
        holder.card_view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j=new Intent(mContext, DetailsPageActivity.class);
                j.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                j.putExtra("title",album.getTitle());
                j.putExtra("from","home");
                j.putExtra("url",album.getSlink());
                mContext.startActivity(j);
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j=new Intent(mContext, DetailsPageActivity.class);
                j.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                j.putExtra("title",album.getTitle());
                j.putExtra("from","home");
                j.putExtra("url",album.getSlink());
                mContext.startActivity(j);
            }
        });
        holder.thumbnail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j=new Intent(mContext, DetailsPageActivity.class);
                j.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                j.putExtra("title",album.getTitle());
                j.putExtra("from","home");
                j.putExtra("url",album.getSlink());
                mContext.startActivity(j);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        return albumList.size();
    }
}
