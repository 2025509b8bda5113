/*
 * Shows a list of video categories in a RecyclerView. Each row gets a YouTube thumbnail, a title,
 * and bookmark, download and share buttons, and each position that is a multiple of ten also hosts
 * a banner ad. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills both kinds from the same list entry, so ad rows never shift
 * indexes. Bookmarks go through a DatabaseHandler that the holder constructors assign to the
 * shared db field, which is why mContext must be set before any holder is created. An interstitial
 * ad starts loading when the adapter is built.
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
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.util.Utils;
import com.prirelor.activities.DownloadVideoWebView;
import com.prirelor.activities.YoutubeEmbededPlayer;
import com.prirelor.database.DatabaseHandler;
import com.prirelor.entities.VideosCategory;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

import java.util.List;

public class VideosCategortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the two values must stay different.
     */
    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    DatabaseHandler db;
    private Context mContext;
    private List<VideosCategory> albumList;
    /**
     * Highest position that setAnimation has animated so far; it starts at 0, so position 0 never
     * animates.
     */
    int lastPosition = 0;
    String TestAD = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private String player_type;

    public static int sCorner = 8;
    public static int sMargin = 2;

    /**
     * Holder for ad rows: the same video widgets as MyViewHolder plus one ad container for each ad
     * network, of which onBindViewHolder makes just one visible.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, iv_video_fav, iv_download, iv_share;

        public TextView tvCatTitle;
        public ProgressBar progressBar;
        public CardView card_view;
        public com.google.android.gms.ads.AdView adView;
        public LinearLayout fb_banner_container;
        public RelativeLayout llStartApps;
        public TextView test;

        public AdsViewHolder(View view) {
            super(view);
            test = (TextView) view.findViewById(R.id.test);
            adView = (com.google.android.gms.ads.AdView) view.findViewById(R.id.adView);
            fb_banner_container = (LinearLayout) view.findViewById(R.id.fb_banner_container);
            llStartApps = (RelativeLayout) view.findViewById(R.id.llStartApps);
            thumbnail = (ImageView) view.findViewById(R.id.iv);
            iv_video_fav = (ImageView) view.findViewById(R.id.iv_video_fav);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
            tvCatTitle = (TextView) view.findViewById(R.id.tvCatTitle);
            card_view = (CardView) view.findViewById(R.id.card_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            // Each holder creation replaces the adapter-wide db with a new handler; the
            // constructor has already set mContext by the time any holder is built.
            db = new DatabaseHandler(mContext);


        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, iv_video_fav, iv_download, iv_share;
        public CardView card_view;
        public TextView tvCatTitle;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.iv);
            iv_video_fav = (ImageView) view.findViewById(R.id.iv_video_fav);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
            tvCatTitle = (TextView) view.findViewById(R.id.tvCatTitle);
            card_view = (CardView) view.findViewById(R.id.card_view);
            progressBar=(ProgressBar)view.findViewById(R.id.progress);

            // Same db assignment as in AdsViewHolder, so bookmark checks in onBindViewHolder use
            // whichever handler was created last.
            db = new DatabaseHandler(mContext);

        }
    }

    /**
     * Opens the system share chooser with the title as subject and the url text as body; any
     * exception, such as no app able to take the send, is swallowed and the tap does nothing.
     */
    private void shareApp(String title, String url) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = url;
            String shareSub = title;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            mContext.startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }


    /**
     * mContext is assigned before showAds runs because showAds needs it to build the interstitial;
     * player_type later decides what a thumbnail tap opens.
     */
    public VideosCategortAdapter(Context mContext, List<VideosCategory> albumList,String player_type) {

        this.mContext = mContext;
       showAds();
        this.albumList = albumList;
        this.player_type=player_type;
    }

    // every tenth row carries an ad
    @Override
    public int getItemViewType(int position) {
        // Example: positions 0, 10 and 20 give AD_TYPE, and position 7 gives CONTENT_TYPE; the
        // list item at an ad position is still shown inside the ad row.
        if (position % 10 == 0) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_videos_category_with_ads, null);
            return new AdsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_videos_category, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Both row kinds bind albumList.get(position) directly, since ad positions are not extra
        // items and getItemCount is just the list size.
        if (viewHolder.getItemViewType() != AD_TYPE) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final VideosCategory album = albumList.get(position);

           holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvCatTitle.setVisibility(View.VISIBLE);
            holder.tvCatTitle.setText(album.getTitle());
            holder.tvCatTitle.setFocusable(true);
            Glide.with(mContext).load("https://i.ytimg.com/vi/" + album.getVideo_id() + "/mqdefault.jpg")
                    .error(R.drawable.loading).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on and show the error drawable. The spinner is
                    // hidden as on a successful load.
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    // Hides the spinner made visible before the load; returning false lets Glide
                    // put the image into the thumbnail itself.
                    holder.progressBar.setVisibility(View.GONE);

                    return false;
                }
            }).into(holder.thumbnail);
            // Bookmarks are looked up by title, so two videos with the same title share one
            // bookmark state; the button stays hidden once a title is stored.
            if (db.isAlreadyVideoFav(albumList.get(position).getTitle())) {
                holder.iv_video_fav.setVisibility(View.GONE);
            } else {
                holder.iv_video_fav.setVisibility(View.VISIBLE);
            }
            holder.iv_video_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checks the database at tap time, so a title bookmarked since this row was
                    // bound is not added again; on both branches the button ends up hidden.
                    boolean already = db.isAlreadyVideoFav(albumList.get(position).getTitle());
                    if (!already) {
                        // Stores the title and the video id, with an empty third value.
                        db.addVideoDetails(albumList.get(position).getTitle(), albumList.get(position).getVideo_id(), "");
                        Toast.makeText(mContext, "Video is bookmarked..!", Toast.LENGTH_SHORT).show();
                        holder.iv_video_fav.setVisibility(View.GONE);
                    } else {
                        holder.iv_video_fav.setVisibility(View.GONE);
                    }
                }
            });
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DownloadVideoWebView.class);
                    i.putExtra("title", albumList.get(position).getTitle());
                    // Passes DownloadVideoWebView a URL built from the video id, together with the
                    // video title.
                    i.putExtra("url", "https://ssyoutube.com/watch?v=" + albumList.get(position).getVideo_id());
                    mContext.startActivity(i);
                }
            });
            holder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared text is the YouTube watch link for this video, followed by a
                    // second link on a new line.
                    shareApp(albumList.get(position).getTitle(), "https://www.youtube.com/watch?v=" + albumList.get(position).getVideo_id() + "  \nhttps://share.example/Quotes");
                }
            });
            // A tap on the card body always opens YoutubeEmbededPlayer with the id under
            // youtubeid, whatever player_type is.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, YoutubeEmbededPlayer.class);
                    intent.putExtra("youtubeid", album.getVideo_id());
                    mContext.startActivity(intent);
                }
            });
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A player_type of api, in any case, passes the id under youtubeid; any other
                    // value goes through watchYoutubeVideo, which passes it under yid, so both
                    // paths reach the same activity with different extra keys. player_type must
                    // not be null here.
                    if (player_type.equalsIgnoreCase("api")) {
                        Intent intent = new Intent(mContext, YoutubeEmbededPlayer.class);
                        intent.putExtra("youtubeid", album.getVideo_id());
                        mContext.startActivity(intent);
                    } else {
                        watchYoutubeVideo(album.getVideo_id());
                    }
                }
            });
        }
        else {
            // Ad row: the video part below repeats the content-row binding on the AdsViewHolder
            // widgets before the ad is set up.
            final AdsViewHolder adsHolder = (AdsViewHolder) viewHolder;
            final VideosCategory adsAlbum = albumList.get(position);

            adsHolder.progressBar.setVisibility(View.VISIBLE);
            adsHolder.tvCatTitle.setVisibility(View.VISIBLE);
            adsHolder.tvCatTitle.setText(adsAlbum.getTitle());
            adsHolder.tvCatTitle.setFocusable(true);
            Glide.with(mContext).load("https://i.ytimg.com/vi/" + adsAlbum.getVideo_id() + "/mqdefault.jpg")
                    .error(R.drawable.loading).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    adsHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    adsHolder.progressBar.setVisibility(View.GONE);

                    return false;
                }
            }).into(adsHolder.thumbnail);
            if (db.isAlreadyVideoFav(albumList.get(position).getTitle())) {
                adsHolder.iv_video_fav.setVisibility(View.GONE);
            } else {
                adsHolder.iv_video_fav.setVisibility(View.VISIBLE);
            }
            adsHolder.iv_video_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean already = db.isAlreadyVideoFav(albumList.get(position).getTitle());
                    if (!already) {
                        db.addVideoDetails(albumList.get(position).getTitle(), albumList.get(position).getVideo_id(), "");
                        Toast.makeText(mContext, "Video is bookmarked..!", Toast.LENGTH_SHORT).show();
                        adsHolder.iv_video_fav.setVisibility(View.GONE);
                    } else {
                        adsHolder.iv_video_fav.setVisibility(View.GONE);
                    }
                }
            });
            adsHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DownloadVideoWebView.class);
                    i.putExtra("title", albumList.get(position).getTitle());
                    i.putExtra("url", "https://ssyoutube.com/watch?v=" + albumList.get(position).getVideo_id());
                    mContext.startActivity(i);
                }
            });
            adsHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareApp(albumList.get(position).getTitle(), "https://www.youtube.com/watch?v=" + albumList.get(position).getVideo_id() + "  \nhttps://share.example/Quotes");
                }
            });
            adsHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, YoutubeEmbededPlayer.class);
                    intent.putExtra("youtubeid", adsAlbum.getVideo_id());
                    mContext.startActivity(intent);
                }
            });
            adsHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player_type.equalsIgnoreCase("api")) {
                        Intent intent = new Intent(mContext, YoutubeEmbededPlayer.class);
                        intent.putExtra("youtubeid", adsAlbum.getVideo_id());
                        mContext.startActivity(intent);
                    } else {
                        watchYoutubeVideo(adsAlbum.getVideo_id());
                    }
                }
            });
            //=============================    ADS ====================================
            AdRequest request = new AdRequest.Builder().build();
            // A banner request is loaded into the AdMob view on every ad-row bind, before the
            // network choice below; the test label is then set and hidden.
            adsHolder.adView.loadAd(request);
            adsHolder.test.setText("Adloaded...");

            adsHolder.test.setVisibility(View.GONE);
            // HomeActivity1.ads_type picks the network, compared without case: Admob shows the
            // AdMob view, StartApp builds a StartApp banner, and any other value falls through to
            // the Facebook banner. ads_type must not be null.
            if (HomeActivity1.ads_type.equalsIgnoreCase("Admob")) {
                adsHolder.adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adsHolder.adView.loadAd(adRequest);
            } else if (HomeActivity1.ads_type.equalsIgnoreCase("StartApp")) {
                adsHolder.llStartApps.setVisibility(View.VISIBLE);
                // Launch the bannerView
                Banner startAppBanner = new Banner(mContext, new BannerListener() {
                    // These banner callbacks only log the outcome.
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

// Create a layout parameter for the banner's layout
                RelativeLayout.LayoutParams bannerParameters =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

// Set the banner's layout
                bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Places the banner at the bottom centre of llStartApps.
                bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

// Add the banner to the layout with the layout parameters
                adsHolder.llStartApps.removeAllViews();
                // removeAllViews just above clears any banner from an earlier bind of this
                // recycled row, so each bind leaves exactly one StartApp banner.
                adsHolder.llStartApps.addView(startAppBanner, bannerParameters);


            } else {
                // Facebook branch: a new 50dp-high banner is created on each bind, added to
                // fb_banner_container after Utils.clearBanner is called on it, and then loaded.
                AdView adView = new com.facebook.ads.AdView(mContext, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                adsHolder.fb_banner_container.setVisibility(View.VISIBLE);
                Utils.clearBanner(adsHolder.fb_banner_container);
                adsHolder.fb_banner_container.addView(adView);
                adView.loadAd();
            }

        }
    }


    /**
     * Plays push_left_in only for a position above every one animated before, then records it. For
     * example, with lastPosition 4, position 5 animates and sets it to 5, while position 3 does
     * nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation =
                    AnimationUtils.loadAnimation(
                            mContext, R.anim.push_left_in);

            viewToAnimate.startAnimation(animation);

            lastPosition = position;

        }

    }


    /**
     * Opens YoutubeEmbededPlayer with the id under the key yid, unlike the youtubeid key used by
     * the card tap.
     */
    public void watchYoutubeVideo(String id) {
        Intent intent = new Intent(mContext, YoutubeEmbededPlayer.class);
        intent.putExtra("yid", id);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Ad rows are list items themselves, so the count is just the list size.
        return albumList.size();
    }

    InterstitialAd mInterstitialAd;

    /**
     * Builds an interstitial with the TestAD unit id and starts loading it at once.
     */
    private void showAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(TestAD);
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // Shows the interstitial only once it reports loaded; otherwise the call does nothing and
        // nothing is queued.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
