/*
 * Binds a list of Album entries into RecyclerView cards, each showing a thumbnail that Glide
 * fetches from the address built by joining server, folder and the album's thumbnail name. A tap
 * on a card or its thumbnail starts GallerySildeshowActivity with the tapped position, the list
 * size and the gallery fields given to the constructor, so the slideshow can rebuild the same
 * image addresses. onCreateViewHolder and onBindViewHolder both branch on the view type. Content
 * rows use MyViewHolder. AD_TYPE rows use AdsViewHolder, which adds a banner from the provider
 * named by HomeActivity1.ads_type. lastPosition carries over from bind to bind, so the entry
 * animation plays only on forward scrolling.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.util.Utils;
import com.prirelor.activities.GallerySildeshowActivity;
import com.prirelor.entities.Album;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.List;

public class GalleryImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used for Glide requests, for starting the slideshow, for loading the animation and for
     * creating ad banners; the constructor also hands it to StartAppSDK.init.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied: getItemCount returns its size and every bind indexes it by
     * adapter position, so it must not change without the adapter being notified.
     */
    private List<Album> albumList;
    /**
     * Passed on unchanged as the slideshow's "title" extra.
     */
    public String msgtitle;
    public String mBackser;
    /**
     * Prefix of every thumbnail address; server, folder and the thumbnail name are joined with no
     * separator added, so any slashes must already be in these strings. Example: server "S/",
     * folder "F/" and thumbnail "t.jpg" load "S/F/t.jpg".
     */
    public String server;
    public String folder;
    /**
     * id and url are not read here; they are only forwarded as the "id" and "url" extras of the
     * slideshow intent.
     */
    public String id;
    public String url;

    /**
     * View-type codes compared in onCreateViewHolder and onBindViewHolder; AD_TYPE selects
     * row_gallery_with_ads and AdsViewHolder, and any other value selects row_gallery and
     * MyViewHolder.
     */
    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    /**
     * Highest position already animated by setAnimation; it starts at 0, so position 0 never
     * passes the greater-than test and is never animated.
     */
    int lastPosition = 0;

    /**
     * Looks up the row_gallery views once per holder; vs is hidden here, and no bind shows it
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public CardView card_view;
        public View vs;
        public ImageView backarrow;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            card_view = view.findViewById(R.id.card_view);
            progressBar = view.findViewById(R.id.progress);
            vs = view.findViewById(R.id.vs);
            vs.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the values that the click handlers forward, and initialises the StartApp SDK with
     * this context before any StartApp banner is built in onBindViewHolder.
     */
    public GalleryImagesAdapter(Context mContext, String mBackser, List<Album> albumList, String msgtitle, String server, String folder, String id, String url) {
        this.mContext = mContext;
        StartAppSDK.init(this.mContext, "YOUR_STARTAPP_APP_ID", false);

        this.albumList = albumList;
        this.msgtitle = msgtitle;
        this.mBackser = mBackser;
        this.server = server;
        this.folder = folder;
        this.id = id;
        this.url = url;

    }

    @Override
    public int getItemViewType(int position) {
        if (position % 10 ==0) {
            return CONTENT_TYPE;
        }
        return CONTENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ad layout is inflated with no parent, so its root layout_* attributes are not
        // resolved against the RecyclerView; content rows pass the parent with attachToRoot false,
        // so their layout params are resolved but RecyclerView still adds the view itself.
        if (viewType == AD_TYPE) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_gallery_with_ads, null);
            return new AdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_gallery, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Uses the type stored in the holder when it was created, which is the same value
        // onCreateViewHolder used to choose the holder class, so the casts below match.
        if (holder.getItemViewType() != AD_TYPE) {
            // position is captured as final, so both click handlers send the position from this
            // bind even if items move later.
            final Album album = albumList.get(position);
            final MyViewHolder holder1 = ((MyViewHolder) holder);

            // loading album cover using Glide library
            holder1.title.setVisibility(View.GONE);
            // The spinner is shown on every bind and hidden when the load succeeds or fails.
            // Returning false from both callbacks lets Glide still apply its own result to the target.
            holder1.progressBar.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(server + folder + album.getThumbnail())
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder1.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder1.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder1.thumbnail);


            // The card and the thumbnail send the same extras. "position" and "size" go as strings
            // and "sel_pos" goes as an int; for example, a tap on position 3 in a list of 12 sends
            // "3", 3 and "12". The "mBackser" key carries server.
            holder1.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GallerySildeshowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("position", position + "");
                    intent.putExtra("sel_pos", position);
                    intent.putExtra("title", msgtitle);
                    intent.putExtra("mBackser", server);
                    intent.putExtra("folder", folder);
                    intent.putExtra("from", "dash");
                    intent.putExtra("id", id);
                    intent.putExtra("url", url);
                    intent.putExtra("server", server);
                    intent.putExtra("size", albumList.size() + "");
                    mContext.startActivity(intent);
                }
            });

            // The thumbnail needs its own listener because a view with an OnClickListener becomes
            // clickable and consumes the tap, so the card's listener would not fire for touches on
            // the image.
            holder1.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, GallerySildeshowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("position", position + "");
                    intent.putExtra("sel_pos", position);
                    intent.putExtra("title", msgtitle);
                    intent.putExtra("mBackser", server);
                    intent.putExtra("folder", folder);
                    intent.putExtra("id", id);
                    intent.putExtra("from", "dash");
                    intent.putExtra("server", server);
                    intent.putExtra("url", url);
                    intent.putExtra("size", albumList.size() + "");
                    mContext.startActivity(intent);
                }
            });

            // Runs last, so the card slides in already showing its freshly bound content.
            setAnimation(holder1.card_view, position);
        } else {
            // Ad row: the image, spinner and slideshow handling match a content row, and the row
            // still takes an album's position rather than being an extra item.
            final Album album = albumList.get(position);
            final AdsViewHolder holder1 = ((AdsViewHolder) holder);

            holder1.title.setVisibility(View.GONE);
            holder1.progressBar.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(server + folder + album.getThumbnail())
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder1.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder1.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder1.thumbnail);


            holder1.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GallerySildeshowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("position", position + "");
                    intent.putExtra("sel_pos", position);
                    intent.putExtra("title", msgtitle);
                    intent.putExtra("mBackser", server);
                    intent.putExtra("server", server);
                    intent.putExtra("from", "dash");
                    intent.putExtra("folder", folder);
                    intent.putExtra("id", id);
                    intent.putExtra("url", url);
                    intent.putExtra("size", albumList.size() + "");
                    mContext.startActivity(intent);
                }
            });
            holder1.adView.loadAd(new AdRequest.Builder().build());
            holder1.test.setText("Adloaded...");
            holder1.test.setVisibility(View.GONE);
            // The provider name is compared ignoring case. Only the chosen provider's container is
            // made visible here; the other two keep whatever visibility the layout or an earlier
            // bind gave them.
            if (HomeActivity1.ads_type.equalsIgnoreCase("Admob")) {
                holder1.adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                holder1.adView.loadAd(adRequest);
            } else if (HomeActivity1.ads_type.equalsIgnoreCase("StartApp")) {
                holder1.llStartApps.setVisibility(View.VISIBLE);
                // A new StartApp banner is created on every bind; removeAllViews below drops any
                // banner from an earlier bind of this recycled holder, so the container never
                // holds more than one.
                final Banner banner = new Banner(mContext, new BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {
                        Log.i("onReceiveAd", "onReceiveAd");
                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        Log.i("onFailedToReceiveAd", "onFailedToReceiveAd");
                    }

                    @Override
                    public void onClick(View view) {
                    }
                });
                // These rules centre the banner horizontally and pin it to the bottom; they take
                // effect because llStartApps is a RelativeLayout.
                RelativeLayout.LayoutParams bannerParameters =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder1.llStartApps.removeAllViews();
                holder1.llStartApps.addView(banner, bannerParameters);
            } else {
                // Facebook banner with a fixed 50dp height, created on each bind; the banner of an
                // earlier bind is destroyed and removed first.
                AdView adView = new AdView(mContext, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

                holder1.fb_banner_container.setVisibility(View.VISIBLE);
                Utils.clearBanner(holder1.fb_banner_container);
                holder1.fb_banner_container.addView(adView);
                adView.loadAd();
            }

        }
    }

    /**
     * Plays push_left_in only when position is greater than lastPosition, then raises lastPosition
     * to it. Example: after positions 0 to 5 are bound, lastPosition is 5; scrolling back rebinds
     * 3 with no animation, and binding 6 animates and sets it to 6. Nothing in this adapter lowers
     * it, so after the data is replaced, rows up to the old maximum do not animate.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Holds the row_gallery_with_ads views: the same image, title, card and spinner parts as
     * MyViewHolder, plus one container for each ad provider (an AdMob AdView, a RelativeLayout for
     * StartApp and a LinearLayout for Facebook) and the test label.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public CardView card_view;
        public ProgressBar progressBar;
        public TextView test;
        public View vs;
        public com.google.android.gms.ads.AdView adView;
        public RelativeLayout llStartApps;
        public LinearLayout fb_banner_container;
        public ImageView backarrow;

        public AdsViewHolder(View v) {
            super(v);
            test = (TextView) v.findViewById(R.id.test);
            adView = (com.google.android.gms.ads.AdView) v.findViewById(R.id.adView);
            fb_banner_container = v.findViewById(R.id.fb_banner_container);
            llStartApps = (RelativeLayout) v.findViewById(R.id.llStartApps);
            title = (TextView) v.findViewById(R.id.title);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            card_view = v.findViewById(R.id.card_view);
            progressBar = v.findViewById(R.id.progress);
            vs = v.findViewById(R.id.vs);
            vs.setVisibility(View.GONE);

        }
    }
}
