/*
 * Mixes promotional app rows with banner ad rows in one list, where a null entry in the News1 list
 * marks an ad slot. getItemViewType maps each entry to a type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder either fills the title and image or loads a banner from
 * the network named in HomeActivity1.ads_type. Tapping an app row or its install button opens the
 * store listing for the package id held in the title's tag.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.util.Utils;
import com.prirelor.entities.News1;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.List;

public class OtherAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private List<News1> mNews1List;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    int AD_TYPE=0,CONTENT_TYPE=1;

    /**
     * Initialises the StartApp SDK when the adapter is built, before any StartApp banner row is
     * bound; the list is kept by reference.
     */
    public OtherAppsAdapter(List<News1> newss,Context mContext) {
        this.mNews1List = newss;
        this.mContext=mContext;
        // Make sure to initialize the SDK
        StartAppSDK.init(mContext, "YOUR_STARTAPP_APP_ID", false);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for the list [app, null, app] the types are 1, 0, 1, so the null entry never
        // reaches the app-row binding code.
        return (null ==mNews1List.get(position)? AD_TYPE:CONTENT_TYPE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == AD_TYPE)
        {

            View adsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ads_view,null);
            return  new AdsViewHolder(adsView);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_otherapps, null);
            return new AppViewHolder(view);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Every type except AD_TYPE is treated as an AppViewHolder.
        if(viewHolder.getItemViewType()!= AD_TYPE)
        {
            final AppViewHolder holder=(AppViewHolder) viewHolder ;
            // The description is stored as the title's tag and later used as the package id in the
            // store link built by AppViewHolder's listeners.
            holder.tvTitle.setText(mNews1List.get(position).getTitle());
            holder.tvTitle.setTag(mNews1List.get(position).getDescription());
            holder.singleNews1 = mNews1List.get(position);

            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
            // rebinding a row can skip the network.
            Glide.with(mContext).load(mNews1List.get(position).getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivNews);
        }
        else
        {
            AdsViewHolder holder=(AdsViewHolder) viewHolder;

            com.facebook.ads.AdView mFb_adview;

            AdRequest adRequest = new AdRequest.Builder().build();
            holder.adView.loadAd(adRequest);

            holder.test.setText("Adloaded...");
            holder.test.setVisibility(View.GONE);


            // ads_type is compared ignoring case: Admob shows and loads the AdMob view, StartApp
            // builds a StartApp banner, and any other value falls through to a Facebook banner.
            if (HomeActivity1.ads_type.equalsIgnoreCase("Admob"))
            {

                holder.adView.setVisibility(View.VISIBLE);
                AdRequest mAdRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(mAdRequest);

            }
            else if (HomeActivity1.ads_type.equalsIgnoreCase("StartApp"))
            {
                holder.llStartApps.setVisibility(View.VISIBLE);
                // A new banner is created on every bind; its listener only logs receipt or failure
                // and ignores clicks.
                Banner banner_start_app = new Banner(mContext, new BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {
                        Log.i("onReceiveAd","onReceiveAd");

                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        Log.i("onFailedToReceiveAd","onFailedToReceiveAd");
                    }

                    @Override
                    public void onClick(View view) {

                    }
                });
                // WRAP_CONTENT, centred horizontally at the parent's bottom; the container is
                // emptied first so a recycled holder ends with one banner rather than one per
                // bind.
                RelativeLayout.LayoutParams banner_start_app_params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
                banner_start_app_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                banner_start_app_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.llStartApps.removeAllViews();
                holder.llStartApps.addView(banner_start_app, banner_start_app_params);

            }
            else
            {

                // Built fresh on each bind at 50dp high; the container goes through
                // Utils.clearBanner before the new view is added, and loadAd runs only after the
                // view is attached.
                mFb_adview = new com.facebook.ads.AdView(mContext, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                // Add the ad view to the banner container
                holder.fb_banner_container.setVisibility(View.VISIBLE);
                Utils.clearBanner(holder.fb_banner_container);
                holder.fb_banner_container.addView(mFb_adview);
                mFb_adview.loadAd();
            }



        }

    }

    @Override
    public int getItemCount() {
        return mNews1List.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public Button btnInstall;
        public News1 singleNews1;
        public ImageView ivNews;

        public AppViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivNews = (ImageView) view.findViewById(R.id.ivNews);
            btnInstall = (Button) view.findViewById(R.id.btnInstall);


            // Listeners are set once per holder but read tvTitle's tag at click time, so a
            // recycled holder opens the package of the row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The market scheme targets an installed store app; if no activity handles
                        // it, the ActivityNotFoundException branch opens the store's https page,
                        // which a browser can show.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tvTitle.getTag().toString())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + tvTitle.getTag().toString())));
                    }
                }
            });

            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tvTitle.getTag().toString())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + tvTitle.getTag().toString())));
                    }

                }
            });

        }
    }

    /**
     * Holds one container per ad network; onBindViewHolder makes only the chosen one visible.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder
    {
        public com.google.android.gms.ads.AdView adView;
        public RelativeLayout llStartApps;
        public LinearLayout fb_banner_container;
        public TextView test;

        public AdsViewHolder(View adsView) {
            super(adsView);

            test=(TextView) adsView.findViewById(R.id.test);
            adView = (com.google.android.gms.ads.AdView) adsView.findViewById(R.id.adView);
            fb_banner_container=(LinearLayout) adsView.findViewById(R.id.fb_banner_container);
            llStartApps=(RelativeLayout) adsView.findViewById(R.id.llStartApps);

        }
    }

}
