/*
 * Binds Health items into rows of the news layout, filling only the first of its two cards for
 * every item and always hiding the second. Each bind sets the title in a custom font, shows a
 * progress bar and asks Glide for the item's image; the request listener hides the bar on success
 * or failure. Tapping the card or its thumbnail opens DetailsPageActivity with the item's title, a
 * "home" source tag and its link, with no transition animation. The list is held by reference, so
 * the item count follows the caller's list.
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

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {
    public static int sCorner = 8;
    public static int sMargin = 2;
    private Context mContext;
    private List<Health> albumList;
    private String  url;
    /**
     * Looks up the views of both card variants in the row, but onBindViewHolder only fills the
     * first set.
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
            progressBar = (ProgressBar)view.findViewById(R.id.progress);
            progressBar1 = (ProgressBar)view.findViewById(R.id.progress1);
        }
    }


    /**
     * The list is stored without copying, so any change the caller makes shows up on the next bind
     * or count.
     */
    public VideosAdapter(Context mContext, List<Health> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_news, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Final so the click listeners can capture the item and read its title and link when
        // tapped.
        final Health album = albumList.get(position);
        // Visibility is set again on every bind so that no row ever shows the second card.
        holder.card_view.setVisibility(View.VISIBLE);
        holder.card_view1.setVisibility(View.GONE);
        holder.title.setText(album.getTitle());
        // The font asset is loaded on each bind and applied to the title only.
        Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/mallanna.ttf");
        holder.title.setTypeface(myTypeface);
        // Selected and single-line so the title can scroll sideways if the layout asks for marquee
        // ellipsizing.
        holder.title.setSelected(true);
        holder.title.setSingleLine(true);
        // Shown again before each request because a recycled row may have had its bar hidden by an
        // earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);
        // Both callbacks return false, so Glide still puts the image or error drawable into the
        // thumbnail; they only hide the bar.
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

        // The card and the thumbnail get identical handlers, so a tap on either opens the same
        // details page.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j=new Intent(mContext, DetailsPageActivity.class);
                // Turns off the transition animation for the details page.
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
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        return albumList.size();
    }
}
