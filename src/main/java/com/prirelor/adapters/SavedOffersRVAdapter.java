/*
 * Shows saved Deals as cards with title, current and struck-through old price, a computed discount
 * percentage, a relative posted time, store name and an image loaded with Glide from a fixed host
 * plus each deal's image path. Tapping a card opens DetailsPageActivity with the store name and
 * deal URL, and the options text removes that deal from the in-memory list. Both price fields must
 * be integer strings, since they are parsed for formatting and for the percentage.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateUtils;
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
import com.prirelor.database.DatabaseHandler;
import com.prirelor.entities.Deals;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SavedOffersRVAdapter extends RecyclerView.Adapter<SavedOffersRVAdapter.DealsHolder> {
    /**
     * Static holder that loads two typefaces from assets and uses the thin one for labels (old
     * price, posted, store) and the regular one for values.
     */
    public static class DealsHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvDealTitle;
        TextView tvOffer;
        TextView tvNewPrice;
        TextView tvOldPrice;
        TextView tvPosted;
        TextView tvStore;
        ProgressBar progress;
        TextView textViewOptions;
        ImageView ivImgUrl;

        DealsHolder(View itemView) {
            super(itemView);

            cv = (CardView) itemView.findViewById(R.id.cv);
            Typeface font_label = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotothin.ttf");
            Typeface font_value = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotoregular.ttf");

            tvDealTitle = (TextView) itemView.findViewById(R.id.tvDealTitle);
            tvDealTitle.setTypeface(font_value);

            tvNewPrice = (TextView) itemView.findViewById(R.id.tvNewPrice);
            tvNewPrice.setTypeface(font_value);

            tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            tvOldPrice.setTypeface(font_label);

            tvOffer = (TextView) itemView.findViewById(R.id.tvOffer);
            tvOffer.setTypeface(font_value);

            tvPosted = (TextView) itemView.findViewById(R.id.tvPosted);
            tvPosted.setTypeface(font_label);

            tvStore = (TextView) itemView.findViewById(R.id.tvStore);
            tvStore.setTypeface(font_label);

            ivImgUrl = (ImageView) itemView.findViewById(R.id.ivImgUrl);
            textViewOptions = (TextView) itemView.findViewById(R.id.textViewOptions);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    List<Deals> deals;
    Context mCtx;
    DatabaseHandler db;

    public SavedOffersRVAdapter(List<Deals> deals, Context mContext) {
        this.deals = deals;
        mCtx = mContext;
        db = new DatabaseHandler(mContext);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public DealsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_saved_offers, viewGroup, false);
        DealsHolder cvh = new DealsHolder(v);
        return cvh;
    }

    @Override
    public void onBindViewHolder(final DealsHolder dvh, final int position) {
        dvh.tvDealTitle.setText(deals.get(position).Deal_Title);
        // Prices get the R.string.Rs prefix and thousands grouping, e.g. "125000" becomes
        // "125,000".
        dvh.tvNewPrice.setText(mCtx.getResources().getString(R.string.Rs) + PriceConvert(deals.get(position).New_Price));
        dvh.tvOldPrice.setText(mCtx.getResources().getString(R.string.Rs) + PriceConvert(deals.get(position).Old_Price));
        // Old price comes first as the base, e.g. old 1000 and new 750 give "25%".
        dvh.tvOffer.setText(convertPercentage(Integer.parseInt(deals.get(position).Old_Price), Integer.parseInt(deals.get(position).New_Price)));
        dvh.tvPosted.setText(TimeAgo());
        dvh.tvStore.setText(deals.get(position).Store_Name);

        Glide.with(mCtx).load("https://shopping-deals.example/" + deals.get(position).Image_Url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                dvh.progress.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                dvh.progress.setVisibility(View.GONE);
                return false;
            }
        }).into(dvh.ivImgUrl);
        dvh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, DetailsPageActivity.class);
                intent.putExtra("title", deals.get(position).Store_Name);
                intent.putExtra("from", "dash");
                intent.putExtra("url", deals.get(position).Deal_Url);
                mCtx.startActivity(intent);
            }
        });
        // ORing in the strike-through flag keeps whatever paint flags the view already has.
        dvh.tvOldPrice.setPaintFlags(dvh.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        dvh.textViewOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured when this row was bound.
                removeAt(position);
            }
        });
    }

    /**
     * Removes the deal from the list first, then notifies the removal so it animates, then a range
     * change so later rows rebind with their new positions; position must be within 0..size-1 or
     * List.remove throws.
     */
    public void removeAt(int position) {
        deals.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, deals.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public String PriceConvert(String price) {
        // parseInt throws NumberFormatException on non-integer text; "%,d" with Locale.US always
        // uses commas as group separators.
        return String.format(Locale.US, "%,d", Integer.parseInt(price));
    }

    public String convertPercentage(int original, int off) {
        // The float cast truncates, e.g. 999 and 499 give 50.05, so "50%"; an original of 0 does
        // not throw, because float division yields NaN or infinity, which the int cast turns into
        // 0 or an extreme int.
        return (int)(((float)(original - off)/(float)original)*100.0) + "%";
    }

    /**
     * Formats a fixed millisecond timestamp relative to now with second granularity, so every row
     * shows the same text.
     */
    private String TimeAgo() {
        int gmtOffset = TimeZone.getDefault().getRawOffset();
        return "" + DateUtils.getRelativeTimeSpanString(Long.parseLong("1508670290732"), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Sends a plain-text subject and URL through a chooser; any exception while starting it is
     * caught and ignored.
     */
    private void shareApp(String app, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, app);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            mCtx.startActivity(Intent.createChooser(intent, "choose one"));
        } catch(Exception e) {}
    }
}
