/*
 * Binds a list of PostedImages into cards that show category, poster name, like count, date and an
 * image loaded with Glide from a fixed server folder plus each item's image path. Both share
 * buttons show an interstitial ad, then download the image on a background AsyncTask into a folder
 * on external storage and, on success, hand the saved file either to a share chooser or to one
 * named package. The like button raises the shown count at once and posts the item id with Volley,
 * taking the count back down if the request fails. The ad objects and the last animated position
 * are adapter-wide state shared by every row.
 */
package com.prirelor.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.entities.PostedImages;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostedImagesAdapter extends RecyclerView.Adapter<PostedImagesAdapter.MyViewHolder> {
    /**
     * Built in showAds and reused by every later loadAd call in showInterstitial.
     */
    AdRequest adRequest;
    String TestAD = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",mBackServerURL;
    /**
     * Replaced each time a view holder is created, because the holder constructor calls showAds,
     * so all rows share the most recently created instance.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Highest adapter position animated so far; since it starts at 0, the row at position 0 is
     * never animated (0 > 0 is false).
     */
    int lastPosition = 0;

    /**
     * Inner (non-static) so its constructor can reach the adapter's showAds; it looks up each row
     * widget once so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView tvPostDate;
        public TextView tvLikeCount;
        public TextView tvProfileName;
        public ImageView thumbnail, ivLikeCount, ivShareApp,ivWShareApp;
        public CircleImageView ivProfile;
        public CardView card_view;
        public ProgressBar progressBar, progress1;

        public MyViewHolder(View view) {
            super(view);
            // Starts loading a fresh interstitial for every holder the RecyclerView creates,
            // before any share or like tap needs one.
            showAds();
            title = (TextView) view.findViewById(R.id.title);
            tvPostDate = (TextView) view.findViewById(R.id.tvPostDate);
            tvLikeCount = (TextView) view.findViewById(R.id.tvLikeCount);
            tvProfileName = (TextView) view.findViewById(R.id.tvProfileName);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            ivLikeCount = (ImageView) view.findViewById(R.id.ivLikeCount);
            ivShareApp = (ImageView) view.findViewById(R.id.ivShareApp);
            ivWShareApp = (ImageView) view.findViewById(R.id.ivWShareApp);
            ivProfile = (CircleImageView) view.findViewById(R.id.ivProfile);
            card_view = (CardView) view.findViewById(R.id.card_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progress1 = (ProgressBar) view.findViewById(R.id.progress1);
        }
    }

    private String url;
    private List<PostedImages> albumList;
    private Context mContext;

    public PostedImagesAdapter(Context mContext, List<PostedImages> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the actual attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_post_gallery, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Fills a recycled holder; because holders are reused, every listener is set again here so it
     * captures this position's album and holder.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PostedImages album = albumList.get(position);
        holder.title.setText(album.getCategory_name());
        holder.tvProfileName.setText(album.getUname());
        holder.tvLikeCount.setText(album.getLike_count());
        holder.tvPostDate.setText(album.getCreate_date());
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/ramabhadra.ttf");
        holder.title.setTypeface(custom_font);
        // Both listener callbacks only hide the row's spinner and return false, so Glide still
        // puts the loaded image, or its error handling, into thumbnail.
        Glide.with(mContext).load("http://quotes-server.example/Contests/" + album.getImg_url()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.thumbnail);
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.ivWShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder must exist before the download task opens a FileOutputStream inside
                // it; mkdirs also creates any missing parent folders.
                File dir = new File("/sdcard/Daily Quotes");
                showInterstitial();
                if(!dir.exists()){
                    dir.mkdirs();
                }
                try {
                    // execute returns at once and the download runs off the main thread; this
                    // catch only sees errors raised while starting the task, as download failures
                    // come back as a null result in onPostExecute.
                    new DownloadFileForWhatsApp().execute("http://quotes-server.example/Contests/" + album.getImg_url());
                }
                catch (Exception e){}
            }
        });

        holder.ivShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                File dir = new File("/sdcard/Daily Quotes");
                if(!dir.exists()){
                    dir.mkdirs();
                }
                try {
                    // Same folder and download steps as the other share button, but the task ends
                    // in the general share chooser.
                    new DownloadFileFromURL().execute("http://quotes-server.example/Contests/" + album.getImg_url());
                }
                catch (Exception e){}
            }
        });

        holder.ivLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like count text must be a plain decimal integer here, or parseInt throws;
                // for example "12" is shown as "13" before the server answers.
                int currentValue = Integer.parseInt(holder.tvLikeCount.getText().toString());
                holder.tvLikeCount.setText(""+(currentValue + 1));
                // Swapping the icon for the spinner keeps this row's like button from being tapped
                // again until the request finishes.
                holder.progress1.setVisibility(View.VISIBLE);
                holder.ivLikeCount.setVisibility(View.INVISIBLE);
                showInterstitial();
                // The row's own views are passed so the Volley callbacks can restore this row, or
                // undo its count, whichever way the request ends.
                updateLikecount(album.getId(), holder.progress1, holder.ivLikeCount, holder.tvLikeCount);
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setAnimation(holder.card_view, position);
    }

    /**
     * Builds an ad request and a new InterstitialAd with the configured unit id and starts loading
     * it; nothing is displayed here.
     */
    private void showAds() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(TestAD);
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * When an ad is loaded it is shown and a new load starts right away with the same request, so
     * a later tap has another ad; otherwise a load starts and show is called.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
        else {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.show();
        }
    }

    /**
     * POSTs the item id as form field "id". On success it restores the icon and toasts the
     * server's response body; on error it also reverts the optimistic increment, for example 13
     * back to 12.
     */
    private void updateLikecount(final String id, final ProgressBar pb, final ImageView v, final TextView tv) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "http://quotes-server.example/Contests/updatelike.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pb.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                        tv.setText("" + (Integer.parseInt(tv.getText().toString()) - 1));
                        Toast.makeText(mContext, "Server Down.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", id);
                return hashMap;
            }
        };
        // Caching is off so every like reaches the server; the policy means a 20000 ms timeout, 0
        // retries and backoff multiplier 1, so a like is never sent twice.
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        // Queued on the app-wide Volley queue, which delivers both callbacks on the main thread,
        // so they may touch views directly.
        App.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Slides in only rows beyond the highest position seen, so scrolling down animates each new
     * row once; after binding position 5, binding position 3 again does nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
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

    public void shareImageOnSocialMedia(String path) {
        Intent intent_share = new Intent(Intent.ACTION_SEND);
        intent_share.setType("image/*");
        Uri screenshotUri = Uri.parse("file://" + path);
        intent_share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent_share.putExtra(Intent.EXTRA_TITLE, "dpprice");
        intent_share.putExtra(Intent.EXTRA_TEXT, "https://share-link.example/Quotes");
        mContext.startActivity(Intent.createChooser(intent_share, "Share Image"));
    }

    /**
     * Same intent as the chooser version but limited to one package with setPackage; if that
     * package is absent, startActivity throws ActivityNotFoundException, which is caught so the
     * tap simply does nothing.
     */
    public void shareWhatsApp(String path){
        Intent intent_share = new Intent(Intent.ACTION_SEND);
        intent_share.setType("image/*");
        intent_share.setPackage("com.whatsapp");
        Uri screenshotUri = Uri.parse("file://" + path);
        intent_share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent_share.putExtra(Intent.EXTRA_TITLE, "dpprice");
        intent_share.putExtra(Intent.EXTRA_TEXT, "https://share-link.example/Quotes");
        try {
            mContext.startActivity(intent_share);
        }
        catch (ActivityNotFoundException ex) {}
    }

    /**
     * Takes a time in seconds since the epoch and returns the first bucket whose count fits; each
     * count is cut down by long division before rounding, e.g. 7200 s elapsed gives minutes 120 (>
     * 60) and hours 2, so "2 hrs ago".
     */
    private String timeAgo(long time_ago) {
        long cur_time = (Calendar.getInstance().getTimeInMillis()) / 1000;
        long time_elapsed = cur_time - time_ago;
        long seconds = time_elapsed;
        int minutes = Math.round(time_elapsed / 60);
        int hours = Math.round(time_elapsed / 3600);
        int days = Math.round(time_elapsed / 86400);
        int weeks = Math.round(time_elapsed / 604800);
        int months = Math.round(time_elapsed / 2600640);
        int years = Math.round(time_elapsed / 31207680);
        if (seconds <= 60) {
            return "just now";
        } else if (minutes <= 60) {
            if (minutes == 1) {
                return "one min ago";
            } else {
                return minutes + " min. ago";
            }
        } else if (hours <= 24) {
            if (hours == 1) {
                return "an hour ago";
            } else {
                return hours + " hrs ago";
            }
        } else if (days <= 7) {
            if (days == 1) {
                return "yesterday";
            } else {
                return days + " days ago";
            }
        } else if (weeks <= 4.3) {
            if (weeks == 1) {
                return "a week ago";
            } else {
                return weeks + " weeks ago";
            }
        } else if (months <= 12) {
            if (months == 1) {
                return "a month ago";
            } else {
                return months + " months ago";
            }
        } else {
            if (years == 1) {
                return "one year ago";
            } else {
                return years + " years ago";
            }
        }
    }

    /**
     * Downloads one URL into the shared folder under the name after its last slash, returning the
     * saved path, or null if any exception occurs.
     */
    class DownloadFileForWhatsApp extends AsyncTask<String, String, String> {
        String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String[] urls) {
            int count;
            String fileUrl = urls[0];
            // The name is taken before encoding, so "a b.jpg" is saved with its space while the
            // request asks for "a%20b.jpg".
            fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
            // Only spaces are encoded; other characters reach URL unchanged.
            String encodedUrl = fileUrl.replace(" ", "%20");
            try {
                URL url = new URL(encodedUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Used as the divisor for progress percent, e.g. 1024 of 4096 bytes read publishes
                // "25".
                int contentLength = connection.getContentLength();
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream("/sdcard/Daily Quotes/" + fileName)) {
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    while ((count = input.read(buffer)) != -1) {
                        total += count;
                        publishProgress("" + (int) (total * 100 / contentLength));
                        output.write(buffer, 0, count);
                    }
                    output.flush();
                }
                return "/sdcard/Daily Quotes/" + fileName;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it can toast on failure and start the share activity on
            // success.
            if (result == null) {
                Toast.makeText(mContext, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Environment.getExternalStorageDirectory().toString();
            // The path is rebuilt from fileName, which equals the returned result.
            shareWhatsApp("/sdcard/Daily Quotes/" + fileName);
        }
    }

    /**
     * Same download steps as DownloadFileForWhatsApp; only the final share step differs.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String[] urls) {
            int count;
            String fileUrl = urls[0];
            fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
            String encodedUrl = fileUrl.replace(" ", "%20");
            try {
                URL url = new URL(encodedUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                int contentLength = connection.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream("/sdcard/Daily Quotes/" + fileName)) {
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    while ((count = input.read(buffer)) != -1) {
                        total += count;
                        publishProgress("" + (int) (total * 100 / contentLength));
                        output.write(buffer, 0, count);
                    }
                    output.flush();
                }
                return "/sdcard/Daily Quotes/" + fileName;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(mContext, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Environment.getExternalStorageDirectory().toString();
            shareImageOnSocialMedia("/sdcard/Daily Quotes/" + fileName);
        }
    }
}
