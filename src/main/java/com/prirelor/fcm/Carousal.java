/*
 * Gathers the notification's settings through chained setters on an instance from with, and
 * beginTransaction clears them so one instance can serve again. buildCarousal inflates the
 * expanded layout, adds one row per item in the order added, makes sure the channel exists on
 * Android 8 and later, and posts the result under a random id. The collapsed view shows
 * contentTitle and contentText; the expanded one shows bigContentTitle, bigContentText and the
 * rows.
 */
package com.prirelor.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.prirelor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

/**
 * Builds one notification that shows a row of items, each with its image and title. Tapping an
 * item broadcasts it to CarousalItemClickReceiver; tapping elsewhere, when allowed, broadcasts
 * without an item. buildCarousal downloads the images, so it runs off the main thread, as
 * onMessageReceived does.
 */
public class Carousal {

    /**
     * Extra key under which an item's broadcast carries that CarousalItem as a Parcelable.
     */
    public static final String ITEM_CLICKED_KEY = "CarousalNotificationItemClickedKey";
    /**
     * Extra key set to true on the broadcast for a tap outside the items.
     */
    public static final String OTHER_REGION_CLICKED_KEY = "CarousalNotificationOtherRegionClickedKey";

    private Context context;
    private String contentTitle, contentText, bigContentTitle, bigContentText;
    private ArrayList<CarousalItem> items = new ArrayList<>();
    /**
     * False by default and after beginTransaction, and then the notification gets no content
     * intent.
     */
    private boolean otherRegionClickable;

    private Carousal(Context context) {
        this.context = context;
    }

    /**
     * Every call makes a new instance, so settings never carry over from another caller.
     */
    public static Carousal with(Context context) {
        return new Carousal(context);
    }

    /**
     * Clears the items, all four texts and the click flag, so nothing from an earlier build leaks
     * into the next.
     */
    public Carousal beginTransaction() {
        items.clear();
        contentTitle = contentText = bigContentTitle = bigContentText = null;
        otherRegionClickable = false;
        return this;
    }

    public Carousal setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public Carousal setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public Carousal setBigContentTitle(String bigContentTitle) {
        this.bigContentTitle = bigContentTitle;
        return this;
    }

    public Carousal setBigContentText(String bigContentText) {
        this.bigContentText = bigContentText;
        return this;
    }

    /**
     * Duplicates are kept: adding one item twice gives two rows.
     */
    public Carousal addCarousalItem(CarousalItem item) {
        items.add(item);
        return this;
    }

    public Carousal setOtherRegionClickable(boolean otherRegionClickable) {
        this.otherRegionClickable = otherRegionClickable;
        return this;
    }

    public void buildCarousal() {
        // Null texts leave the title and text views of the expanded layout empty.
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.carousal_notification);
        bigView.setTextViewText(R.id.tvCarousalTitle, bigContentTitle);
        bigView.setTextViewText(R.id.tvCarousalText, bigContentText);
        // A random id from 0 to 999 names the notification and seeds its items' request codes,
        // e.g. id 42 gives codes 42001, 42002 and so on.
        int notificationId = new Random().nextInt(1000);

        for (int i = 0; i < items.size(); i++) {
            CarousalItem item = items.get(i);
            RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.carousal_item);
            itemView.setTextViewText(R.id.tvCarousalItem, item.getTitle());
            // Downloads run one after another on the calling thread, so each image adds to the
            // build time.
            Bitmap image = loadImage(item.getImgurl());
            if (image != null) {
                itemView.setImageViewBitmap(R.id.ivCarousalItem, image);
            }

            Intent intent = new Intent(context, CarousalItemClickReceiver.class);
            intent.putExtra(ITEM_CLICKED_KEY, item);
            // Request codes notificationId * 1000 + 1..n keep one PendingIntent per item of this
            // carousel, apart from other carousels' items; 0 is the other region's.
            itemView.setOnClickPendingIntent(R.id.llCarousalItem, PendingIntent.getBroadcast(context,
                    notificationId * 1000 + i + 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            bigView.addView(R.id.llCarousalItems, itemView);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves it in place, so this runs on every
            // build; before Android 8 there are no channels.
            NotificationChannel channel = new NotificationChannel("app-channel-01", "Daily Apps", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        // DecoratedCustomViewStyle frames the custom expanded view in the standard header, and
        // auto cancel dismisses the notification when its content intent fires.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "app-channel-01")
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setCustomBigContentView(bigView)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setAutoCancel(true);

        if (otherRegionClickable) {
            Intent intent = new Intent(context, CarousalItemClickReceiver.class);
            intent.putExtra(OTHER_REGION_CLICKED_KEY, true);
            // Request code 0 is never an item's, since item codes start at 1, so
            // FLAG_UPDATE_CURRENT cannot overwrite an item's intent with this one.
            builder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        notificationManager.notify(notificationId, builder.build());
    }

    // A failed download or decode leaves the item without a picture.
    private Bitmap loadImage(String imgurl) {
        try {
            // A malformed url throws MalformedURLException, an IOException, and so ends in the
            // catch below.
            HttpURLConnection connection = (HttpURLConnection) new URL(imgurl).openConnection();
            // Ten-second limits on connecting and on each read bound how long one unreachable
            // image stalls the build.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream inputStream = connection.getInputStream();
            // decodeStream gives null for data it cannot decode, which the caller treats like a
            // failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
