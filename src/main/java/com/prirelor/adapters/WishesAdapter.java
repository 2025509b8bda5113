/*
 * Shows a list of Health entries as cards, each with a title in a custom font and an image loaded
 * by Glide, and opens GalleryImagesActivity for the tapped entry. Each row layout holds two cards,
 * but binding fills only the first and hides the second, so one row maps to one list item. Card
 * and thumbnail taps build the same intent from the entry's title, cid and slink.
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
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.model.Health;

import java.util.List;

public class WishesAdapter extends RecyclerView.Adapter<WishesAdapter.MyViewHolder> {
    public static int sCorner = 8;
    public static int sMargin = 2;
    private Context mContext;
    private List<Health> albumList;
    private String url;


    /**
     * Finds the widgets of both cards in row_news; of the second card's widgets, only card_view1
     * is used, to hide it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,title1;
        public ImageView thumbnail,thumbnail1;
        public CardView card_view,card_view1;
        public ProgressBar progressBar,progressBar1;

        public MyViewHolder(View view) {
            super(view);



            title = (TextView) view.findViewById(R.id.title);
            title1 = (TextView) view.findViewById(R.id.title1);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnail1 = (ImageView) view.findViewById(R.id.thumbnail1);

            card_view = (CardView) view.findViewById(R.id.card_view);
            card_view1 = (CardView) view.findViewById(R.id.card_view1);

            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progressBar1 = (ProgressBar) view.findViewById(R.id.progress1);

        }
    }


    public WishesAdapter(Context mContext, List<Health> albumList) {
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
        // Only the first card of the pair is used for each item.
        holder.card_view.setVisibility(View.VISIBLE);
        holder.card_view1.setVisibility(View.GONE);
        holder.title.setText(health.getTitle());
        // The font is loaded from assets on every bind; fonts/mallanna.ttf must exist in assets,
        // or createFromAsset throws.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/mallanna.ttf");
        holder.title.setTypeface(type);
        // Selecting the single-line title lets long titles scroll if the layout sets marquee
        // ellipsizing.
        holder.title.setSelected(true);
        holder.title.setSingleLine(true);
        holder.progressBar.setVisibility(View.VISIBLE);

        // The image URL comes straight from the entry, and both callbacks return false so Glide
        // handles the display itself.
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
                        // A successful or a failed load hides the spinner.
                        holder.progressBar.setVisibility(View.GONE);

                        return false;
                    }
                }).into(holder.thumbnail);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GalleryImagesActivity.class);
                intent.putExtra("title", health.getTitle());
                intent.putExtra("id", health.getCid());
                intent.putExtra("from", "dash");
                intent.putExtra("url", "https://content.example/"+health.getSlink()+"/Json/gallery-images-");
                intent.putExtra("folder", health.getSlink());
                intent.putExtra("server", "https://content.example/");
                mContext.startActivity(intent);

            }
        });
        // The thumbnail has its own listener that starts the same intent as the card tap, so both
        // parts of the card open the gallery.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, GalleryImagesActivity.class);
                intent.putExtra("title", health.getTitle());
                intent.putExtra("id", health.getCid());
                intent.putExtra("from", "dash");
                intent.putExtra("url", "https://content.example/"+health.getSlink()+"/Json/gallery-images-");
                intent.putExtra("folder", health.getSlink());
                intent.putExtra("server", "https://content.example/");
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
