/*
 * Shows news comments in a RecyclerView with ad rows mixed in, where the position of each null
 * entry in the list becomes an ad row. getItemViewType picks the row kind from the list entry, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder branches on that
 * same kind: it fills a comment row from the entry's title and description, or requests an ad into
 * an ad row.
 */
package com.prirelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prirelor.R;
import com.prirelor.entities.News1;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type codes getItemViewType returns, which the create and bind methods compare
     * against to choose a branch.
     */
    int AD_TYPE = 0, CONTENT_TYPE = 1;

    private List<News1> mNewsList;

    Context mContext;

    public CommentsAdapter(List<News1> mNewsList, Context mContext) {
        this.mNewsList = mNewsList;
        this.mContext = mContext;
    }

    // null entries in the list mark ad slots
    @Override
    public int getItemViewType(int position) {
        return mNewsList.get(position) == null ? AD_TYPE : CONTENT_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ads_view, null);
            return new AdsViewHolder(view);
        } else  {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_msg, null);
            return new CommentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is the one onCreateViewHolder used, so a holder that is not
        // an ad is always a CommentViewHolder and its entry is non-null.
        if (holder.getItemViewType() != AD_TYPE) {
            CommentViewHolder commentHolder = ((CommentViewHolder) holder);
            commentHolder.tvName.setText(mNewsList.get(position).getTitle());
            commentHolder.tvComment.setText(mNewsList.get(position).getDescription());
        } else {
            AdsViewHolder adsViewHolder = ((AdsViewHolder) holder);
            // A fresh AdRequest is built and loaded on every bind, so a recycled ad row requests a
            // new ad each time it scrolls back into view.
            AdRequest adRequest = new AdRequest.Builder().build();
            adsViewHolder.adView.loadAd(adRequest);
            // The label is set as soon as the load is requested, without waiting for the ad to
            // arrive.
            adsViewHolder.test.setText("Adloaded...");

        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null ad slots, so ads take up positions alongside comments.
        return mNewsList.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvComment;

        public CommentViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvComment = view.findViewById(R.id.tvComment);
        }
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        public TextView test;
        public AdView adView;

        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);

            test = itemView.findViewById(R.id.test);
            adView = (AdView) itemView.findViewById(R.id.adView);
        }
    }
}
