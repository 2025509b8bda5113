/*
 * Builds a home feed from RecycleViewModel entries of three kinds: text, image gallery and video.
 * getItemViewType returns the entry's type field, onCreateViewHolder makes the matching holder,
 * and onBindViewHolder sets the title, a content label and a Glide thumbnail. A tap on the
 * thumbnail opens DetailsPageActivity, GalleryImagesActivity or YoutubeEmbededPlayer, depending on
 * the kind. All three holders inflate the same text_type layout and set the same asset font on the
 * title. They are inner classes because they read the adapter's mContext.
 */
package com.prirelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirelor.R;
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.activities.YoutubeEmbededPlayer;
import com.prirelor.model.RecycleViewModel;

import java.util.ArrayList;

public class NewHomeAdapter extends RecyclerView.Adapter {
    MediaPlayer mPlayer;
    private ArrayList<RecycleViewModel> dataSet;
    public Context mContext;
    /**
     * Holds the list size at construction; later changes to the list do not update it.
     */
    int total_types;
    private boolean fabStateVolume = false;

    public NewHomeAdapter(ArrayList<RecycleViewModel> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        total_types = dataSet.size();


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other viewType, such as the -1 that getItemViewType gives for an unknown model type,
        // leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // Every kind uses text_type, so the kinds differ only in holder class and in the
                // play icon the video holder shows.
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_type, parent, false);

                viewHolder = new TextTypeViewHolder(view0);
                break;
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_type, parent, false);

                viewHolder = new ImageTypeViewHolder(view);
                break;
            case 2:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.text_type, parent, false);
                viewHolder = new ViewTypeViewHolder(view2);
                break;

        }
        return viewHolder;
    }

    // 0 = text, 1 = image gallery, 2 = video
    @Override
    public int getItemViewType(int position) {
        // Any type outside 0 to 2 maps to -1, which onCreateViewHolder has no case for.
        switch (dataSet.get(position).type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        // object and model are the same entry; a null entry binds nothing and falls through
        // without touching the holder.
        RecycleViewModel object = dataSet.get(listPosition);
        final RecycleViewModel model = dataSet.get(listPosition);

        if (object != null) {
            switch (object.type) {
                case 0:
                    final TextTypeViewHolder textHolder = (TextTypeViewHolder) holder;
                    textHolder.tvTitle.setText(model.text);
                    textHolder.tvContentType.setText("Text");

                    // For text entries, url is used directly as the thumbnail, while slink is the
                    // page URL handed to DetailsPageActivity together with the no-animation flag.
                    Glide.with(mContext).load(model.url).diskCacheStrategy(DiskCacheStrategy.ALL).into(textHolder.ivImg);

                    textHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(mContext, DetailsPageActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            i.putExtra("title", model.text);
                            i.putExtra("from", "dash");
                            i.putExtra("url", model.slink);

                            mContext.startActivity(i);

                        }
                    });
                    break;
                case 1:
                    final ImageTypeViewHolder imageHolder = (ImageTypeViewHolder) holder;

                    imageHolder.tvTitle.setText(model.text);
                    imageHolder.tvContentType.setText("Image");

                    Glide.with(mContext).load("https://content-host.example/" + model.folder + model.url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageHolder.ivImg);


                    imageHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(mContext, GalleryImagesActivity.class);
                            i.putExtra("title", model.text);
                            i.putExtra("id", model.id);
                            i.putExtra("from", "dash");
                            // Passes a prefix ending in "gallery-images-" rather than a complete
                            // file URL, along with the entry id, the folder and the server base as
                            // separate extras.
                            i.putExtra("url", "https://content-host.example/" + model.folder + "Json/gallery-images-");
                            i.putExtra("folder", model.folder);
                            i.putExtra("server", "https://content-host.example/");
                            mContext.startActivity(i);


                        }
                    });

                    break;
                case 2:
                    final ViewTypeViewHolder videoHolder = (ViewTypeViewHolder) holder;
                    videoHolder.tvTitle.setText(model.text);
                    videoHolder.tvContentType.setText("Video");


                    // For videos, url is the thumbnail and slink is passed on as the YouTube id.
                    Glide.with(mContext).load(model.url).diskCacheStrategy(DiskCacheStrategy.ALL).into(videoHolder.ivImg);


                    videoHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i;

                            i = new Intent(mContext, YoutubeEmbededPlayer.class);
                            i.putExtra("youtubeid", model.slink);
                            mContext.startActivity(i);


                        }
                    });
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class TextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        CardView cardView;
        ImageView ivImg;
        TextView tvContentType;

        public TextTypeViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            // The font is loaded from assets each time a holder is created, not on each bind, so
            // its cost scales with the number of holders rather than with rows scrolled.
            android.graphics.Typeface face = android.graphics.Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
            tvTitle.setTypeface(face);
            tvContentType = (TextView) itemView.findViewById(R.id.tvContentType);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
        }
    }

    public class ImageTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        CardView cardView;
        ImageView ivImg;
        TextView tvContentType;

        public ImageTypeViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            android.graphics.Typeface face = android.graphics.Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
            tvTitle.setTypeface(face);
            tvContentType = (TextView) itemView.findViewById(R.id.tvContentType);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);

        }
    }

    public class ViewTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        CardView cardView;
        ImageView ivImg, ivPlay;
        TextView tvContentType;

        public ViewTypeViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            android.graphics.Typeface face = android.graphics.Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
            tvTitle.setTypeface(face);

            tvContentType = (TextView) itemView.findViewById(R.id.tvContentType);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            // Only the video holder makes the play icon visible; the shared layout's default
            // applies to the other two kinds.
            ivPlay.setVisibility(View.VISIBLE);

        }
    }
}
