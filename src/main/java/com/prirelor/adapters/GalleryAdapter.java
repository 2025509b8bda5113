/*
 * Binds each Album to a row_gallery card: the name goes in a single selected line, and the
 * thumbnail is loaded by Glide from server + folder + the album's thumbnail, with a spinner shown
 * until the load ends. Both the card and the thumbnail open GalleryImagesActivity. The intent
 * passes the album's name and id along with the same url, folder and server the adapter was built
 * with, so the next screen can build its image paths in the same way. The list is kept as passed
 * in, so the caller must notify the adapter after changing it.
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
import com.prirelor.entities.Album;

import java.util.List;

/**
 * Binds gallery categories into row_gallery. The thumbnail is server + folder + the album's file
 * name; a tap opens GalleryImagesActivity for that category.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Base prepended to folder and file name for thumbnails; also forwarded to
     * GalleryImagesActivity.
     */
    private String server;
    private List<Album> albumList;
    /**
     * Not used for loading here; only forwarded in the intent.
     */
    private String url;
    /**
     * Path segment between server and the thumbnail file name.
     */
    private String folder;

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

    public GalleryAdapter(Context mContext, String server, List<Album> albumList, String url, String folder) {
        this.mContext = mContext;
        this.server = server;
        this.albumList = albumList;
        this.url = url;
        this.folder = folder;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Album album = albumList.get(position);
        holder.title.setText(album.getName());
        // The typeface is loaded from assets again on every bind.
        Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
        holder.title.setTypeface(myTypeface);
        // Selected and single-line so the title stays on one line and can scroll, if the layout
        // sets a marquee.
        holder.title.setSelected(true);
        holder.title.setSingleLine(true);
        // Shown again on each bind, because a recycled holder may carry a spinner hidden by an
        // earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);
        // A thumbnail of "a.jpg" with folder "thumbs/" loads server + "thumbs/a.jpg", so folder
        // must end in a slash.
        Glide.with(mContext).load(server + folder + album.getThumbnail()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on with its own handling, here placing the error
                // or loaded drawable in the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.thumbnail);

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryImagesActivity.class);
                intent.putExtra("title", album.getName());
                // The id is sent as a string, made by concatenating it with an empty string.
                intent.putExtra("id", "" + album.getID());
                intent.putExtra("from", "dash");
                intent.putExtra("url", url);
                intent.putExtra("folder", folder);
                intent.putExtra("server", server);
                mContext.startActivity(intent);
            }
        };
        // The same listener goes on both views, so a tap anywhere on the card opens the category.
        holder.card_view.setOnClickListener(open);
        holder.thumbnail.setOnClickListener(open);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
