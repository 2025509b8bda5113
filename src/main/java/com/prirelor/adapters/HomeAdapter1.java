/*
 * Binds a list of HomeModel items to card rows that show a title, like and share counts and a
 * server-hosted image, and turns taps into gallery launches, counter updates and image shares.
 * Share taps go through ShareImage, which starts a DownloadFileFromURL task. Its background step
 * saves the image under /sdcard/Daily Quotes. Its post-execute step runs on the main thread: it
 * decodes the file, adds a bottom band and a corner logo through addWatermarkBand and
 * addWatermark, overwrites the file as JPEG, then picks a share or set-as intent by the task's
 * type string. Counters rise on screen at once and are posted through Volley, and every fifth row
 * also shows one banner chosen by the ads_type preference.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.util.Utils;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.model.HomeModel;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter1 extends RecyclerView.Adapter<HomeAdapter1.HomeHolder> {

    Context mCtx;
    List<HomeModel> deals;
    /**
     * Loaded once in the constructor and read by every HomeHolder for its three text views, so it
     * is always set before any holder exists.
     */
    Typeface typeface;
    /**
     * One instance shared by all rows; every StartApp ad row calls loadAd on this same object.
     */
    StartAppAd startAppAd;
    /**
     * Supplies ads_type on each bind and share_app_url on each share; a missing key falls back to
     * StartApp and to the default share link.
     */
    SharedPreferences sharedpreferences;

    /**
     * deals is kept by reference, so getItemCount and every bind read the caller's list as it
     * stands at that moment.
     */
    public HomeAdapter1(List<HomeModel> deals, Context mCtx) {
        this.deals = deals;
        this.mCtx = mCtx;
        typeface = Typeface.createFromAsset(mCtx.getAssets(), "fonts/ramabhadra.ttf");
        sharedpreferences = mCtx.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        startAppAd = new StartAppAd(mCtx);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home1,parent,false);
        return  new HomeHolder(view);
    }

    /**
     * Every listener set here looks up deals.get(position) at tap time with the position captured
     * at bind time.
     */
    @Override
    public void onBindViewHolder(final HomeHolder holder, final int position) {
        holder.tv.setText(deals.get(position).getTitle());
        holder.tvLCnt.setText(deals.get(position).getLcount());
        holder.tvWCnt.setText(deals.get(position).getWcount());
         // The image URL is the fixed server prefix plus the item's imgurl; the share handlers
         // below rebuild the same string.
         Glide.with(mCtx).load("https://quotes-server.example/GodsTeluguWishes/"+deals.get(position).getImgurl()).into(holder.iv);

        holder.ivShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareImage("shareimage", "https://quotes-server.example/GodsTeluguWishes/" + deals.get(position).getImgurl());

            }
        });
        holder.ivLikeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvLCnt.setVisibility(View.VISIBLE);
                // The count is raised locally by parsing the label, so the label must hold an
                // integer string; e.g. "12" shows "13" before the server answers, and a
                // non-numeric label makes parseInt throw.
                holder.tvLCnt.setText("" + (Integer.parseInt(holder.tvLCnt.getText().toString())+1));
                // The button stays disabled until updateLikeCount's response or error listener
                // enables it again, which blocks repeat taps while the request is in flight.
                holder.ivLikeApp.setEnabled(false);
                updateLikeCount(deals.get(position).getId(),deals.get(position).getCid(),holder.ivLikeApp);



            }
        });
        holder.ivWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvWCnt.setVisibility(View.VISIBLE);
                holder.tvWCnt.setText("" + (Integer.parseInt(holder.tvWCnt.getText().toString())+1));
                // The share count is posted and the download starts together; the share intent
                // opens only after the download task finishes.
                holder.ivWhatsApp.setEnabled(false);
                updateWhatsAppCount(deals.get(position).getId(),deals.get(position).getCid(),holder.ivWhatsApp);
                ShareImage("washareimage", "https://quotes-server.example/GodsTeluguWishes/" + deals.get(position).getImgurl());

            }
        });
       holder.ivFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateWhatsAppCount(deals.get(position).getId(),deals.get(position).getCid(),holder.ivWhatsApp);
                // Type fb is mapped by onPostExecute to shareImageOnSocialMediaFB.
                ShareImage("fb", "https://quotes-server.example/GodsTeluguWishes/" + deals.get(position).getImgurl());

            }
        });

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the whole card open the gallery with identical extras: the
                // category id as a string, the tapped index as sel_pos, and the fixed server,
                // folder and JSON URL prefix.
                Intent intent = new Intent(mCtx, GalleryImagesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("title", deals.get(position).getTitle());
                intent.putExtra("id", "" + deals.get(position).getCid());
                intent.putExtra("from", "dash");
                intent.putExtra("url", "https://quotes-server.example/TeluguQuotes2/Json/gallery-images-");
                intent.putExtra("sel_pos", position);
                intent.putExtra("folder", "TeluguQuotes2/");
                intent.putExtra("server", "https://quotes-server.example/");
                mCtx.startActivity(intent);



            }
        });

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, GalleryImagesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("title", deals.get(position).getTitle());
                intent.putExtra("id", "" + deals.get(position).getCid());
                intent.putExtra("from", "dash");
                intent.putExtra("url", "https://quotes-server.example/TeluguQuotes2/Json/gallery-images-");
                intent.putExtra("sel_pos", position);
                intent.putExtra("folder", "TeluguQuotes2/");
                intent.putExtra("server", "https://quotes-server.example/");
                mCtx.startActivity(intent);



            }
        });

        // Rows 0, 5, 10 and so on get a banner; e.g. position 7 gives 7 % 5 = 2 and goes to the
        // else branch, which hides all three containers because a recycled holder may still show a
        // banner from an earlier ad row.
        if (position % 5 == 0) {

            // ads_type is compared case-insensitively, a missing key counts as StartApp, and any
            // other value falls through to the Facebook banner branch.
            if(sharedpreferences.getString("ads_type", "StartApp").equalsIgnoreCase("Admob")) {

                holder.adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);
            }else if(sharedpreferences.getString("ads_type", "StartApp").equalsIgnoreCase("StartApp")){
                holder.llStartApps.setVisibility(View.VISIBLE);
                startAppAd.loadAd();
            }else{
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mCtx, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                // Add the ad view to the row's banner container
                holder.fb_banner_container.setVisibility(View.VISIBLE);
                // Utils.clearBanner runs before addView on every such bind, because the same
                // container comes back when the holder is recycled.
                Utils.clearBanner(holder.fb_banner_container);
                holder.fb_banner_container.addView(adView);
                // Request an ad
                adView.loadAd();


            }

        } else {
            holder.adView.setVisibility(View.GONE);
            holder.llStartApps.setVisibility(View.GONE);
            holder.fb_banner_container.setVisibility(View.GONE);
        }
    }


    /**
     * shareType travels unchanged to onPostExecute, which picks the intent from it; any exception
     * while starting the task is caught with no message.
     */
    private void ShareImage(String shareType, String imageUrl) {

        File dir = new File("/sdcard/Daily Quotes");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            new DownloadFileFromURL(shareType).execute(imageUrl);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * As a non-static inner class it can read the adapter's typeface while it looks up each row
     * view once.
     */
    public class HomeHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv, tvLCnt, tvWCnt;
        CardView cv;
        Button ivWhatsApp, ivShareApp, ivLikeApp,ivFB;
        RelativeLayout llStartApps;
        com.google.android.gms.ads.AdView adView;
        LinearLayout fb_banner_container;


        public HomeHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tv = (TextView) itemView.findViewById(R.id.tv);
            tv.setTypeface(typeface);
            tvLCnt = (TextView) itemView.findViewById(R.id.tvLCnt);
            tvLCnt.setTypeface(typeface);
            tvWCnt = (TextView) itemView.findViewById(R.id.tvWCnt);
            tvWCnt.setTypeface(typeface);
            iv = itemView.findViewById(R.id.iv);
            adView = itemView.findViewById(R.id.adView);
            llStartApps = (RelativeLayout) itemView.findViewById(R.id.llStartApps);
            fb_banner_container = (LinearLayout) itemView.findViewById(R.id.fb_banner_container);
            ivWhatsApp = (Button) itemView.findViewById(R.id.ivWhatsApp);
            ivShareApp = (Button) itemView.findViewById(R.id.ivShareApp);
            ivLikeApp = (Button) itemView.findViewById(R.id.ivLikeApp);
            ivFB = (Button)itemView.findViewById(R.id.ivFB);
        }
    }

    /**
     * fileName is set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards
     * on the main thread; mType decides what happens after the download.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String mType = "";
        String fileName;

        public DownloadFileFromURL(String type) {
            mType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // The saved name is the last path segment taken before encoding; e.g. ".../a b.jpg" is
            // saved as "a b.jpg", while the request itself uses "a%20b.jpg".
            fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);
            String path = f_url[0];
            path = path.replace(" ", "%20");

            try {
                URL url = new URL(path);
                // This first connection only supplies the content length; the bytes come from a
                // second stream opened by url.openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream("/sdcard/Daily Quotes/" + fileName)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage is total*100/length in long arithmetic, e.g. 512 of 2048
                        // bytes gives 25; onProgressUpdate receives it and does nothing with it.
                        publishProgress(String.valueOf((int) ((total * 100) / lenghtOfFile)));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                // Returns the saved path on success; any exception returns null, which
                // onPostExecute treats as a failed download.
                return "/sdcard/Daily Quotes/" + fileName;
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (file_url == null) {
                Toast.makeText(mCtx, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The path is rebuilt from fileName, which names the same file as file_url.
            File file = new File("/sdcard/Daily Quotes/" + fileName);

            Bitmap bm = null;
            try (FileInputStream fis = new FileInputStream(file)) {
                bm = BitmapFactory.decodeStream(fis);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The band is added first, so addWatermark places its logo against the bottom-right
            // corner of the taller, banded bitmap.
            Bitmap banded = addWatermarkBand(bm);
            Bitmap watermarked = addWatermark(banded);
            // Overwrites the downloaded file with the watermarked JPEG at quality 100, so the file
            // that gets shared is the edited one.
            try (FileOutputStream out = new FileOutputStream(new File("/sdcard/Daily Quotes/" + fileName))) {
                watermarked.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // shareimage, washareimage and fb go to the three share methods; any other type is
            // passed to setImageAs as its mode.
            if (mType.equals("shareimage")) {
                shareImageOnSocialMedia("/sdcard/Daily Quotes/" + fileName);
            }else if (mType.equals("washareimage")) {
                shareImageOnSocialMediaWA("/sdcard/Daily Quotes/" + fileName);
            }else if (mType.equals("fb")) {
                shareImageOnSocialMediaFB("/sdcard/Daily Quotes/" + fileName);
            }else {
                setImageAs("/sdcard/Daily Quotes/" + fileName, mType);
            }
        }
    }


    public void shareImageOnSocialMedia(String fileName) {
        String shareUrl = sharedpreferences.getString("share_app_url", "https://share-link.example/Quotes");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
        intent.putExtra(Intent.EXTRA_TITLE, "dpprice");
        try {
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        } catch (Exception e) {
        }
        mCtx.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    /**
     * Same intent as shareImageOnSocialMedia but pinned to a single app package, with the
     * read-permission flag added to the chooser intent.
     */
    public void shareImageOnSocialMediaWA(String fileName) {
        String shareUrl = sharedpreferences.getString("share_app_url", "https://share-link.example/Quotes");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
        intent.putExtra(Intent.EXTRA_TITLE, "dpprice");
        try {
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        } catch (Exception e) {
        }

        intent.setPackage("com.whatsapp");

        Intent shareIntent = Intent.createChooser(intent, "Share Image");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mCtx.startActivity(shareIntent);
    }

    /**
     * Same as shareImageOnSocialMediaWA, pinned to a different package.
     */
    public void shareImageOnSocialMediaFB(String fileName) {
        String shareUrl = sharedpreferences.getString("share_app_url", "https://share-link.example/Quotes");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
        intent.putExtra(Intent.EXTRA_TITLE, "dpprice");
        try {
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        } catch (Exception e) {
        }

        intent.setPackage("com.facebook.katana");

        Intent shareIntent = Intent.createChooser(intent, "Share Image");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mCtx.startActivity(shareIntent);
    }

    /**
     * Builds an ATTACH_DATA intent for the file as image/jpg; mode whatsapp pins the package, mode
     * contacts switches the type to the contact directory type, and other modes leave the chooser
     * open.
     */
    public void setImageAs(String fileName, String mType) {
        String url = sharedpreferences.getString("share_app_url", "https://share-link.example/Quotes");

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(Uri.parse("file://" + fileName), "image/jpg");
        if (mType.equals("whatsapp")) {
            intent.setPackage("com.whatsapp");
        } else if (mType.equals("contacts")) {
            intent.setType("vnd.android.cursor.dir/contact");
        }
        intent.putExtra("mimeType", "image/jpg");
        mCtx.startActivity(Intent.createChooser(intent, "Set image as"));
    }


    /**
     * Returns a new bitmap with the original at the top and a black band below it, with
     * app_brand_logo drawn at the band's left.
     */
    public Bitmap addWatermarkBand(Bitmap original) {
        Bitmap watermark = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.app_brand_logo);
        int wallHeight = 0;
        // The band is 4% of the height above 1000 px and 7% otherwise, e.g. 1200 px gives 48 and
        // 800 px gives 56; the canvas adds that amount plus 12 px.
        if(original.getHeight() > 1000){
            wallHeight = (original.getHeight() * 4) / 100;   // add bar height
        }else{
            wallHeight = (original.getHeight() * 7) / 100;
        }
        Bitmap wall = Bitmap.createBitmap(original.getWidth(),original.getHeight() + wallHeight +12 , original.getConfig());
        Canvas canvas = new Canvas(wall);

        Matrix matrix = new Matrix();
        // The logo is first fitted to 270x40 and then scaled by wallHeight/40, so its height
        // equals wallHeight; e.g. wallHeight 48 gives a 324x48 logo placed 10 px in and 6 px below
        // the original.
        float ratioY = 40 / (float) watermark.getHeight();
        float ratioX = 270 / (float) watermark.getWidth();
        float ratio = (float) wallHeight / 40;
        matrix.setScale(ratioX * ratio, ratioY * ratio, 0, 0);
        matrix.postTranslate(10,original.getHeight() + 6);
        canvas.drawBitmap(original, new Matrix(), null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred at the original's height plus wallHeight and spans 2*wallHeight,
        // so it runs from the original's bottom edge downward and fills the band when wallHeight
        // is at least 12 px, with the excess clipped at the canvas edge.
        paint.setStrokeWidth(wallHeight*2);
        canvas.drawLine(0,original.getHeight() + (wallHeight), original.getWidth(), original.getHeight() + (wallHeight), paint);
        canvas.drawBitmap(watermark, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return wall;
    }

    /**
     * Copies src into a new ARGB_8888 bitmap and draws brand_logo over it at alpha 100 of 255,
     * scaled to 12% of the image height and set 10 px from the right edge and 25 px from the
     * bottom.
     */
    public Bitmap addWatermark(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, paint);
        Bitmap logo = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.brand_logo);
        float scale = (float) ((h * 0.12) / logo.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        RectF logoRect = new RectF(0, 0, logo.getWidth(), logo.getHeight());
        // mapRect gives the scaled logo size used to position it; e.g. h 1000 and a 200 px logo
        // give scale 0.6 and a rect 120 px tall.
        matrix.mapRect(logoRect);
        matrix.postTranslate(w - logoRect.width() - 10, h - logoRect.height() - 25);
        paint.setAlpha(100);
        canvas.drawBitmap(logo, matrix, paint);
        // Only the logo is recycled; src and result stay alive for the caller.
        logo.recycle();
        return result;
    }
    /**
     * Posts id and cid as form fields with caching off and a single 20 s attempt with zero
     * retries; both listeners enable the button again, so it stays disabled exactly until the
     * request ends.
     */
    private void updateLikeCount(final String id, final String cid, final Button btn) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quotes-server.example/TeluguQuotes2/AdminPanel/update_lcount.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        btn.setEnabled(true);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                btn.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", id);
                params.put("cid", cid);

                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Mirrors updateLikeCount, posting the same fields to the share-count endpoint.
     */
    private void updateWhatsAppCount(final String id, final String cid, final Button btn) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quotes-server.example/TeluguQuotes2/AdminPanel/update_wcount.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                       btn.setEnabled(true);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                btn.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", id);
                params.put("cid", cid);

                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
