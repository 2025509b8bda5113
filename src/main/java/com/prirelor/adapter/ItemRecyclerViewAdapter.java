/*
 * Binds a list of ItemDetails into rows that show a title, a Glide-loaded image and a favourite
 * icon. Favourites live in DatabaseHandler and are keyed by title. Tapping the icon adds or
 * removes the favourite and then rebuilds the first section of AtoZServiceFragment's static
 * section list. Tapping the title or the image opens DetailsPageActivity with the item's web URL
 * and title.
 */
package com.prirelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirelor.R;
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.database.DatabaseHandler;
import com.prirelor.fragments.AtoZServiceFragment;
import com.prirelor.model.A2ZSectionModel;
import com.prirelor.model.ItemDetails;
import com.prirelor.util.RecyclerViewType;

import java.util.ArrayList;

public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {

    private ArrayList<ItemDetails> arrayList;
    private Context context;
    /**
     * Opened once per adapter; every favourite lookup and change in this class goes through it by
     * title, so two items with the same title share one favourite state.
     */
    DatabaseHandler db;


    public ItemRecyclerViewAdapter(Context context, ArrayList<ItemDetails> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        db = new DatabaseHandler(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_a2zservices, parent, false);

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        holder.itemLabel.setText(arrayList.get(position).getTitle());
        // The icon is read from the database on every bind, so it always shows the stored state
        // rather than any in-memory flag.
        if (db.isAlreadyMyFav(arrayList.get(position).getTitle())) {
            holder.myiv.setBackgroundResource(R.drawable.ic_faved);
        } else {
            holder.myiv.setBackgroundResource(R.drawable.ic_unfaved);
        }
        // DiskCacheStrategy.ALL keeps the downloaded image on disk, so rebinding the same URL
        // avoids a network fetch.
        Glide.with(context).load(arrayList.get(position).getImgurl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv);

        // The listener uses the position captured when the row was bound.
        holder.myiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first section holds the bookmarks; rebuild it after toggling
                AtoZServiceFragment.sectionModelArrayList.remove(0);
                // Toggles the favourite: a stored title is deleted, and a missing one is inserted
                // with its image URL and web URL.
                if (db.isAlreadyMyFav(arrayList.get(position).getTitle())) {
                    db.deleteMyFav(arrayList.get(position).getTitle());

                } else {
                    db.addMyFavDetails(arrayList.get(position).getTitle(), arrayList.get(position).getImgurl(), arrayList.get(position).getWeburl());
                }
                // The full favourites list is re-read after the change, so the rebuilt section
                // matches what is stored, in the database's order.
                ArrayList<ItemDetails> favlist = db.getAllMyFavs();
                AtoZServiceFragment.sectionModelArrayList.add(0,new A2ZSectionModel("Book Marked", favlist, RecyclerViewType.LINEAR_HORIZONTAL));
                // This redraws every section of the outer adapter, so this row's icon is rebound
                // from the database as well.
                AtoZServiceFragment.adapter.notifyDataSetChanged();
            }
        });
        holder.itemLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and the image start the same activity with the same extras, including
                // the fixed "dash" origin marker.
                Intent i = new Intent(context, DetailsPageActivity.class);
                i.putExtra("from", "dash");
                i.putExtra("url", arrayList.get(position).getWeburl());
                i.putExtra("title", arrayList.get(position).getTitle());
                context.startActivity(i);
            }
        });
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, DetailsPageActivity.class);
                i.putExtra("from", "dash");
                i.putExtra("url", arrayList.get(position).getWeburl());
                i.putExtra("title", arrayList.get(position).getTitle());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView itemLabel;
        private ImageView iv, myiv;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The ids come from row_a2zservices, which every holder inflates.
            itemLabel = itemView.findViewById(R.id.item_label);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            myiv = (ImageView) itemView.findViewById(R.id.myiv);
        }


    }


}
