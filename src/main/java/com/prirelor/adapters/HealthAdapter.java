/*
 * Shows a list of Health items in which the first row is a large card with an image and title, and
 * every later row is a compact card with a title only. Both cards live in the single row_health
 * layout, and onBindViewHolder decides which one is visible. It sets a one-line, marquee-selected
 * title in a font loaded from assets, and only for row 0 fetches the image with Glide. A tap on
 * either card or the image opens DetailsPageActivity with the item's title and its getSlink()
 * value as "url".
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

public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.MyViewHolder> {

    private Context mContext;
    private List<Health> albumList;
    public static int sCorner = 8;
    public static int sMargin = 2;
    private String url;

    /**
     * One holder covers both looks: card_view, title, thumbnail and progressBar serve position 0,
     * and card_view1 with title1 serves every other position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public CardView card_view;
        public ProgressBar progressBar;
        public CardView card_view1;
        public TextView title1;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title1 = (TextView) view.findViewById(R.id.title1);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            card_view = view.findViewById(R.id.card_view);
            card_view1 = view.findViewById(R.id.card_view1);
            progressBar = view.findViewById(R.id.progress);
        }
    }


    /**
     * Keeps the list by reference; getItemCount and every bind read it directly.
     */
    public HealthAdapter(Context mContext, List<Health> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public HealthAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_health, parent, false);
        return new HealthAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HealthAdapter.MyViewHolder holder, final int position) {
        final Health health = albumList.get(position);
        // Only position 0 uses the large card. Both branches set the visibility of both cards,
        // because a holder bound at 0 can later be recycled for another position, and the other
        // way round.
        if (position == 0) {
            holder.card_view.setVisibility(View.VISIBLE);
            holder.card_view1.setVisibility(View.GONE);
            holder.title.setText(health.getTitle());
            Typeface typeface;
            // The Typeface is built from the asset file again on every bind; the large card uses
            // ramabhadra, and compact rows use mallanna.
            typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
            holder.title.setTypeface(typeface);
            // Marking the view as selected is what lets a marquee ellipsize run; single-line mode
            // keeps a long title on one line.
            holder.title.setSelected(true);
            holder.title.setSingleLine(true);
            // Hidden when a load succeeds or fails; returning false leaves Glide's default handling in
            // place.
            holder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(health.getImgurl())
                    .listener(new RequestListener<String, GlideDrawable>() {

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
                    })
                    .into(holder.thumbnail);
        } else {
            // Compact rows start no image load, so only title1 and its font are set here.
            holder.card_view.setVisibility(View.GONE);
            holder.card_view1.setVisibility(View.VISIBLE);
            holder.title1.setText(health.getTitle());
            Typeface typeface;
            typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/mallanna.ttf");
            holder.title1.setTypeface(typeface);
            holder.title1.setSelected(true);
            holder.title1.setSingleLine(true);
        }

        // All three listeners are set on every row and open the same details page. card_view's
        // listener can only fire at position 0, and card_view1's only at other positions, because
        // a GONE view receives no taps.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // health is captured as final from this bind, so the title and getSlink() sent are
                // those of the item that was on screen when the row was bound.
                Intent intent = new Intent(mContext, DetailsPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("title", health.getTitle());
                intent.putExtra("from", "home");
                intent.putExtra("url", health.getSlink());
                mContext.startActivity(intent);

            }
        });
        holder.card_view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailsPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("title", health.getTitle());
                intent.putExtra("from", "home");
                intent.putExtra("url", health.getSlink());
                mContext.startActivity(intent);

            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailsPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("title", health.getTitle());
                intent.putExtra("from", "home");
                intent.putExtra("url", health.getSlink());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

}
