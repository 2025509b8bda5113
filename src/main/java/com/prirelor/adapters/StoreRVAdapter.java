/*
 * Shows each store as a card with its type label and an image that Glide loads from a fixed base
 * address joined to the store's relative image path. StoreHolder looks up its views and sets the
 * label font once when it is created, so recycled holders keep that font, while onBindViewHolder
 * fills in text, image and a click handler for each position. Tapping a card opens
 * DetailsPageActivity with the store type as title, a "dash" source tag and the store's link.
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
import com.prirelor.entities.Stores;

import java.util.List;

public class StoreRVAdapter extends RecyclerView.Adapter<StoreRVAdapter.StoreHolder> {


    /**
     * Kept by reference; the item count and every bind and tap read this list directly.
     */
    List<Stores> stores;
    Context mCtx;



    public StoreRVAdapter(List<Stores> stores,Context mCtx) {
        this.stores = stores;
        this.mCtx=mCtx;
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_stores, viewGroup, false);
        StoreHolder pvh = new StoreHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final StoreHolder holder, final int position) {
        holder.tv_type.setText(stores.get(position).Store_Type);
        // Image_Url holds only a path, which is appended to the base address; the listener hides
        // the progress bar once the image is ready.
        Glide.with(mCtx).load("https://stores.example/"+stores.get(position).Image_Url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progress.setVisibility(View.GONE);
                return false;
            }

            // Returning false lets Glide apply its own failure handling to the target.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(holder.iv_store_url);
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is looked up by the position captured at bind time, so it is read from
                // the list when the tap happens, not when the row was bound.
                Intent j=new Intent(mCtx, DetailsPageActivity.class);
                j.putExtra("title",stores.get(position).Store_Type);
                j.putExtra("from","dash");
                j.putExtra("url",stores.get(position).Store_Url);
                mCtx.startActivity(j);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Adds nothing beyond RecyclerView's own behaviour.
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches this row's views.
     */
    public static class StoreHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tv_type;
        ImageView iv_store_url;
        ProgressBar progress;

        StoreHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);

            // The font is loaded once per holder here rather than on every bind, so it stays set
            // when the holder is reused.
            Typeface myTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotoregular.ttf");
            tv_type = (TextView)itemView.findViewById(R.id.tv_type);
            tv_type.setTypeface(myTypeface);
            iv_store_url = (ImageView)itemView.findViewById(R.id.iv_store_url);
            progress=(ProgressBar)itemView.findViewById(R.id.progress);
        }
    }


}
