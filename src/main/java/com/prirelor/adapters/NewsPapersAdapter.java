/*
 * Shows a list of Services as rows, each with a title button inside a card, and opens
 * DetailsPageActivity for the tapped item. onCreateViewHolder inflates row_home and HomeHolder
 * looks up the two views once. onBindViewHolder fills the title and wires both the button and the
 * card to start the same screen, with the item's folder as the url extra.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.R;
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.entities.Services;

import java.util.List;

public class NewsPapersAdapter extends RecyclerView.Adapter<NewsPapersAdapter.HomeHolder> {

    /**
     * Held by reference, not copied, so the row count and every click read the caller's list;
     * changing it needs a matching adapter notification.
     */
    List<Services> deals;
    Context mCtx;

    public NewsPapersAdapter(List<Services> servicesList, Context mCtx) {
        deals = servicesList;
        this.mCtx = mCtx;
    }


    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home, parent, false);
        return new HomeHolder(view);


    }

    @Override
    public void onBindViewHolder(final HomeHolder holder, final int position) {

        holder.btnTitle.setText(deals.get(position).title);
        // Both listeners send identical extras: from is fixed to dash, url carries the item's
        // folder and title its title. They read the list at click time using the position captured
        // when the row was bound.
        holder.btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mCtx, DetailsPageActivity.class);
                intent.putExtra("from", "dash");
                intent.putExtra("url", deals.get(position).folder);
                intent.putExtra("title", deals.get(position).title);
                mCtx.startActivity(intent);
            }
        });


        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, DetailsPageActivity.class);
                intent.putExtra("from", "dash");
                intent.putExtra("url", deals.get(position).folder);
                intent.putExtra("title", deals.get(position).title);
                mCtx.startActivity(intent);
            }
        });

    }

    public static class HomeHolder extends RecyclerView.ViewHolder {
        CardView cv;
        Button btnTitle;


        public HomeHolder(View itemView) {
            super(itemView);

            cv = (CardView) itemView.findViewById(R.id.cv);
            btnTitle = (Button) itemView.findViewById(R.id.btnTitle);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
