/*
 * Shows deals as cards with a title, the new price, the struck-through old price, the percent off,
 * how long ago the deal was posted, the store and an image that shows a progress bar while
 * loading. Tapping the card, or choosing Get Deal in the overflow menu, opens a details screen
 * with the store name and deal URL. Share sends the title and URL through a chooser. Prices and
 * posted times are parsed from strings during binding, so each must be a plain integer, with
 * posted in seconds since the epoch, or the bind throws NumberFormatException.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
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

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LatestOffersRVAdapter extends RecyclerView.Adapter<LatestOffersRVAdapter.DealsHolder> {
    List<Deals> deals;
    Context mCtx;
    DatabaseHandler db;

    public LatestOffersRVAdapter(List<Deals> data, Context ctx) {
        this.deals = data;
        this.mCtx = ctx;
        db = new DatabaseHandler(ctx);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public DealsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deals, parent, false);
        return new DealsHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealsHolder dvh, final int position) {
        dvh.tvDealTitle.setText(deals.get(position).Deal_Title);

        // The currency string resource is followed by the grouped price, e.g. New_Price "125000"
        // shows as that prefix plus "125,000".
        dvh.tvNewPrice.setText(mCtx.getResources().getString(R.string.Rs) + PriceConvert(deals.get(position).New_Price));
        dvh.tvOldPrice.setText(mCtx.getResources().getString(R.string.Rs) + PriceConvert(deals.get(position).Old_Price));
        // The old price is the base, e.g. Old_Price "1000" and New_Price "750" give "25%".
        dvh.tvOffer.setText(convertPercentage(Integer.parseInt(deals.get(position).Old_Price), Integer.parseInt(deals.get(position).New_Price)));
        dvh.tvPosted.setText(timeAgo(Long.parseLong(deals.get(position).Posted)));
        dvh.tvStore.setText(deals.get(position).Store_Name);

        // The progress bar is hidden once the image is ready or has failed. Returning false still
        // lets Glide place the image itself.
        Glide.with(mCtx).load("https://deals-host.example/" + deals.get(position).Image_Url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                dvh.progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                dvh.progress.setVisibility(View.GONE);
                return false;
            }
        }).into(dvh.ivImgUrl);

        dvh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu's Get Deal case builds the same three extras; keep both in step.
                Intent myintent = new Intent(mCtx, DetailsPageActivity.class);
                myintent.putExtra("title", deals.get(position).Store_Name);
                myintent.putExtra("from", "dash");
                myintent.putExtra("url", deals.get(position).Deal_Url);
                mCtx.startActivity(myintent);
            }
        });
        // OR-ing keeps the view's other paint flags; the strike-through is set again on every
        // bind.
        dvh.tvOldPrice.setPaintFlags(dvh.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        dvh.textViewOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(mCtx, dvh.textViewOptions);
                //inflating menu from xml resource
                popup.inflate(R.menu.options_menu);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_GetDeal:
                                Intent myintent = new Intent(mCtx, DetailsPageActivity.class);
                                myintent.putExtra("title", deals.get(position).Store_Name);
                                myintent.putExtra("from", "dash");
                                myintent.putExtra("url", deals.get(position).Deal_Url);
                                mCtx.startActivity(myintent);
                                break;
                            case R.id.menu_Share:
                                shareApp(deals.get(position).Deal_Title, deals.get(position).Deal_Url);
                                break;
                        }
                        // Both menu cases return false, so the click is not reported as handled.
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Throws NumberFormatException for text that is not an integer or is outside int range, which
     * aborts the row's bind.
     */
    public String PriceConvert(String price) {
        // Formats in the US locale, so "%,d" groups with commas, e.g. "125000" becomes "125,000",
        // and leaves the process-wide default locale alone.
        String finalString = String.format(Locale.US, "%,d", Integer.parseInt(price));
        return finalString;
    }

    public String convertPercentage(int msp, int offerPrice) {
        // Float division runs before truncating toward zero, e.g. msp 999 and offerPrice 500 give
        // 49.95, which shows as "49%". An offer above msp gives a negative value, and msp 0 gives
        // NaN or infinity, not an exception.
        return (int) ((float) (msp - offerPrice) / msp * 100) + "%";
    }

    /**
     * Unlike timeAgo, this treats Posted as milliseconds since the epoch and lets DateUtils phrase
     * the difference at second resolution.
     */
    private String TimeAgo(String Posted) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(Posted), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS) + "";
    }

    static public class DealsHolder extends RecyclerView.ViewHolder {
        TextView tvDealTitle, tvNewPrice, tvOldPrice, tvOffer, tvPosted, tvStore;
        ImageView ivImgUrl;
        CardView cv;
        TextView textViewOptions;
        ProgressBar progress;

        /**
         * All views are found once here; the fonts set here stay on the holder through every
         * rebind.
         */
        DealsHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            // Both fonts are read from assets for every new holder.
            Typeface thin = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/" + "robotothin.ttf");
            Typeface regular = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/" + "robotoregular.ttf");
            tvDealTitle = (TextView) itemView.findViewById(R.id.tvDealTitle);
            tvDealTitle.setTypeface(regular);
            tvNewPrice = (TextView) itemView.findViewById(R.id.tvNewPrice);
            tvNewPrice.setTypeface(regular);

            tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            tvOldPrice.setTypeface(thin);

            tvOffer = (TextView) itemView.findViewById(R.id.tvOffer);
            tvOffer.setTypeface(regular);
            tvPosted = (TextView) itemView.findViewById(R.id.tvPosted);
            tvPosted.setTypeface(thin);
            tvStore = (TextView) itemView.findViewById(R.id.tvStore);
            tvStore.setTypeface(thin);

            ivImgUrl = (ImageView) itemView.findViewById(R.id.ivImgUrl);
            textViewOptions = (TextView) itemView.findViewById(R.id.textViewOptions);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    /**
     * The subject carries the deal title and the body carries only the URL; any exception is
     * swallowed, so a failed share shows nothing to the user.
     */
    private void shareApp(String subject, String url) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
            mCtx.startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Turns seconds since posting into a phrase by checking units from smallest to largest and
     * stopping at the first that fits.
     */
    private String timeAgo(long posted) {
        // Whole seconds now, to match a posted value in seconds.
        long curtime = Calendar.getInstance().getTimeInMillis() / 1000;
        long time = curtime - posted;

        // Each count uses long division, which truncates before Math.round sees it, e.g. 5400 s
        // gives 90 minutes and 1 hour.
        int howManyMinutes = Math.round(time / 60);
        int howManyHours = Math.round(time / 3600);
        int howManyDays = Math.round(time / 86400);
        int howManyWeeks = Math.round(time / 604800);
        int howManyMonths = Math.round(time / 2600640);
        int howManyYears = Math.round(time / 31207680);

        // A future posted time makes the difference negative, so it also reads "just now". For
        // 5400 s, 90 minutes is over 60, so the hours branch returns "an hour ago".
        if (time <= 60) {
            return "just now";
        } else if (howManyMinutes <= 60) {
            if (howManyMinutes == 1) {
                return "one min ago";
            } else {
                return howManyMinutes + " min. ago";
            }
        } else if (howManyHours <= 24) {
            if (howManyHours == 1) {
                return "an hour ago";
            } else {
                return howManyHours + " hrs ago";
            }
        } else if (howManyDays <= 7) {
            if (howManyDays == 1) {
                return "yesterday";
            } else {
                return howManyDays + " days ago";
            }
        }
        // howManyWeeks is an int, so this acts as at most 4 weeks, e.g. 30 days is 2592000 s,
        // which gives 4 weeks and "4 weeks ago".
        if (howManyWeeks <= 4.3) {
            if (howManyWeeks == 1) {
                return "a week ago";
            } else {
                return howManyWeeks + " weeks ago";
            }
        }
        // For 40 days (3456000 s), weeks are 5, over the limit, and months are 1, giving "a month
        // ago".
        if (howManyMonths <= 12) {
            if (howManyMonths == 1) {
                return "a month ago";
            } else {
                return howManyMonths + " months ago";
            }
        }
        // This is reached only when months exceed 12, which is already more than the year divisor,
        // so years are at least 1 here.
        if (howManyYears == 1) {
            return "one year ago";
        } else {
            return howManyYears + " years ago";
        }
    }
}
