/*
 * Turns incoming Firebase data messages into system notifications. A message whose n_type is
 * exactly "carousal" is built into a carousel from the JSON array in "ndata". Any other message
 * copies its data values into fields, and showNotification(String) then calls
 * displayCustomNotification. That method picks a target activity by n_type, wraps it in a
 * PendingIntent and posts the notification, creating a channel first on Android O and later. The
 * fields are shared state between these steps and the image helpers, so they must be filled before
 * any of them run.
 */
package com.prirelor.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.prirelor.R;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.activities.GallerySildeshowActivity;
import com.prirelor.activities.MoreNewsActivity;
import com.prirelor.activities.VideosInCategoryActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public static final String TYPE_QUOTE = "Quote";

    String title, description, folder, id, n_type;
    Bitmap bitmap;
    Intent intent;

    String mImgUrl;
    /**
     * Passed only to the pre-O builder, where NotificationCompat does not use the channel id.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "102";
    String mMessage;
    /**
     * Assigned only on the O-and-later branch of displayCustomNotification, and loadLargeImage
     * restyles and reposts it, so that branch must have run first.
     */
    NotificationCompat.Builder builder;
    private NotificationChannel mChannel;
    /**
     * Fetched once in displayCustomNotification and then reused, including by loadLargeImage.
     */
    private NotificationManager notifManager;
    /**
     * A random value from 0 to 999 drawn for each notification; two notifications that draw the
     * same value replace one another.
     */
    int mNotificationId;
    Context cnt;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Kept as the Context that loadLargeImage later passes to Picasso.
        cnt = this;

        // The "carousal" check is case-sensitive, while the n_type checks in
        // displayCustomNotification ignore case. A message without n_type is no carousel.
        String notification_type = remoteMessage.getData().get("n_type");

        if ("carousal".equals(notification_type)){
            try {
                // Title and text are set before any items are added, and buildCarousal() is called
                // only after the loop.
                Carousal carousal = Carousal.with(this).beginTransaction();
                carousal.setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("message"))
                        .setBigContentTitle(remoteMessage.getData().get("title"))
                        .setBigContentText(remoteMessage.getData().get("message"));

                // "ndata" must hold a JSON array string; a malformed value throws, is caught
                // below, and leaves the message with no notification at all.
                JSONArray jsonArray=new JSONArray(remoteMessage.getData().get("ndata"));

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jobj = jsonArray.getJSONObject(i);

                    // getString throws if any of id, title, atype, imgurl or folder is missing, so
                    // one bad element (for example, a second item with no "imgurl") drops the
                    // whole carousel before buildCarousal is reached.
                    CarousalItem item = new CarousalItem(jobj.getString("id"),jobj.getString("title"), jobj.getString("atype"), jobj.getString("imgurl"));
                    item.setPkgname(jobj.getString("folder"));
                    // Every item is typed as TYPE_QUOTE, whatever its "atype" says.
                    item.setType(TYPE_QUOTE);

                    carousal.addCarousalItem(item);
                }

                carousal.setOtherRegionClickable(true);
                carousal.buildCarousal();


            }catch (Exception ex){
                Log.e("carousal", "carousel not shown", ex);
            }
        }
        else {

            // These fields hold the current message's values and are read later by
            // displayCustomNotification and the image callbacks. Each message overwrites
            // them.
            title = remoteMessage.getData().get("title");
            Log.i("title", String.valueOf(title));
            id = remoteMessage.getData().get("id");
            n_type = remoteMessage.getData().get("n_type");
            mImgUrl = remoteMessage.getData().get("img_url");
            Log.i("mImgUrl", String.valueOf(mImgUrl));

            description = remoteMessage.getData().get("message");

            folder = remoteMessage.getData().get("folder");
            // The argument is the same "message" value that was just stored in description.
            showNotification(remoteMessage.getData().get("message"));
        }

    }

    private void showNotification(String message) {

        // Kept for showNotification(Bitmap), which uses it as the picture's summary and content
        // text.
        mMessage = message;

        Log.i("mMessage", String.valueOf(mMessage));

        displayCustomNotification(title, description);

    }


    private void displayCustomNotification(String title, String description) {

        Log.i("title - description", title + description);
        // Matching ignores case: "image", "news" and "video". Any other value, or none, falls through
        // to the slideshow with an empty url, folder and server.
        if ("image".equalsIgnoreCase(n_type)) {
            intent = new Intent(this, GalleryImagesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setFlags replaces the whole flag set, so the final flags are CLEAR_TOP | SINGLE_TOP.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("from", "notification");
            intent.putExtra("url", "https://media-host.example/" + this.folder + "/Json/gallery-images-");
            intent.putExtra("folder", this.folder + "/");
            intent.putExtra("server", "https://media-host.example/");
        } else if ("news".equalsIgnoreCase(n_type)) {

            intent = new Intent(this, MoreNewsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // After this and the addFlags below, the flags are CLEAR_TOP | NEW_TASK | SINGLE_TOP |
            // NO_ANIMATION.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("title", title);
            intent.putExtra("from", "notification");
            // With folder "sports", this gives ".../RSSNews/Json/telugu-more-sports.json".
            intent.putExtra("url", "https://media-host.example/RSSNews/Json/telugu-more-" + this.folder + ".json");
        }
        else if ("video".equalsIgnoreCase(n_type)) {

            intent = new Intent(this, VideosInCategoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The video screen receives the message id under the key "cid", not "id".
            intent.putExtra("cid", id);
            intent.putExtra("title", title);
            intent.putExtra("url", "https://video-host.example/HindiMovieTalkies/Json/videos-");
            intent.putExtra("from", "notification");
        }
        else {
            intent = new Intent(this, GallerySildeshowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("from", "notification");
            intent.putExtra("url", "");
            intent.putExtra("folder", "");
            intent.putExtra("server", "");
        }


        // Each notification's request code is its id, so FLAG_CANCEL_CURRENT cancels only the
        // PendingIntent of a notification that this one replaces, not those of others on screen.
        mNotificationId = new Random().nextInt(1000);
        // FLAG_IMMUTABLE stops the receiver of the PendingIntent from changing the extras set
        // above.
        PendingIntent contentIntent = PendingIntent.getActivity(this, mNotificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mChannel == null) {
                // IMPORTANCE_HIGH allows heads-up display. Registering an id that already exists
                // does not create a second channel, and the builder below must use the same
                // "app-channel-01" id.
                NotificationChannel channel = new NotificationChannel("app-channel-01", "Daily Apps", NotificationManager.IMPORTANCE_HIGH);
                channel.setShowBadge(true);
                notifManager.createNotificationChannel(channel);
            }

            builder = new NotificationCompat.Builder(this, "app-channel-01");
            builder.setContentTitle(title)
                    .setSmallIcon(getNotificationIcon()) // required
                    .setContentText(description)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(((BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))))
                    .setContentIntent(contentIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under mNotificationId means a later notification with the same random id
            // replaces this one.
            notificationManager.notify(mNotificationId, builder.build());
        }
        else {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // This local builder shadows the field, so a pre-O build never reaches loadLargeImage.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSound(soundUri)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(mNotificationId, builder.build());
        }
    }

    private void showNotification(Bitmap image) {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, null,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();

        String summary = "asdasdasd ads assd asd assd asd assd asdd asasd assd assd asd asd asd asdasd assd asdasdas assd asd assd as asdsad asd assda asd ad asda sd assdasd assd asds asdsa sd assd asdsad asd assd assd message adas asdass  ass asdasd asdasd as ";

        bigtextStyle.bigText(summary);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(image);
        bigPictureStyle.setBigContentTitle(title);
        // The summary under the expanded picture is the message text stored by
        // showNotification(String).
        bigPictureStyle.setSummaryText(mMessage);

        Notification notification;
        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker("Wishes")
                .setSmallIcon(getNotificationIcon())
                .setStyle(bigPictureStyle)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon((BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)))
                .setContentText(mMessage).build();


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random rand = new Random();
        // This id is drawn independently of mNotificationId, also from 0 to 999.
        notificationManager.notify(rand.nextInt(1000), notification);

    }


    /**
     * Returns R.drawable.ic_notify on every API level.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_notify;
        }
        return R.drawable.ic_notify;
    }

    /**
     * Downloads the image at args[0] off the main thread and also stores it in the service's
     * bitmap field. On success, onPostExecute reposts the current fields through
     * displayCustomNotification rather than using the downloaded image.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... args) {
            Log.i("doInBackground", "doInBackground");
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it is
                // caught below and null is returned.
                HttpURLConnection connection = (HttpURLConnection) new URL(args[0]).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and onPostExecute then only
                // logs.
                bitmap = BitmapFactory.decodeStream(inputStream);
                Log.e("Bitmap", "returned");

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Exception", e.getMessage());
                return null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            if (image != null) {
                Log.i("1- onPostExecute", "image != null");
                displayCustomNotification(title, description);
            } else {
                Log.i("1- onPostExecute", "image == null");
            }
        }
    }



    // Loads mImgUrl on the main thread and re-posts the current builder with it as a big picture
    private void loadLargeImage() {
        // Picasso's into(Target) has to be called on the main thread, so the load is posted to the
        // main looper.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    Picasso.with(cnt).load(mImgUrl).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            // Reuses the builder from the last O-and-later
                            // displayCustomNotification call, adding the picture and the current
                            // title.
                            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(title));
                            Notification notification = builder.build();
                            // Posts under id 0, not mNotificationId, so the picture version
                            // appears apart from the plain one unless that one also drew 0.
                            notifManager.notify(0, notification);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                } catch (Exception e) {

                }

            }
        });
    }

}
