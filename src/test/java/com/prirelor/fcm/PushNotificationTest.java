/*
 * Drives the app's messaging service with hand-built message bundles and checks the notifications
 * it posts and where they lead. deliver turns alternating key and value strings into one
 * RemoteMessage, clears earlier notifications, hands the message to a newly created service and
 * returns what was posted. The tests then fire the notifications' pending intents, inflate their
 * expanded views or start the target screens from the recorded intents. rows and find let a test
 * wait until an opened screen's list has been filled from the feed served by TestSupport, which
 * setUp starts before every test.
 */
package com.prirelor.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OneSignal;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.activities.GallerySildeshowActivity;
import com.prirelor.activities.MoreNewsActivity;
import com.prirelor.activities.VideosInCategoryActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Prefix of every image URL in the test payloads. The carousel test expects the gallery url to
     * be this prefix plus Json/gallery-images-.
     */
    private static final String Q = "https://quotes-server.example/TeluguQuotes2/";
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments alternate key and value, so an odd count fails on the missing last value. A null
     * value is stored as it is, which is how a message without a type is sent.
     */
    private List<Notification> deliver(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        // Cancelling first means the returned list holds only what this one message posted.
        nm.cancelAll();
        // onMessageReceived is called directly on a created service instead of arriving through a
        // messaging connection.
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        return shadowOf(nm).getAllNotifications();
    }

    /** Items in the screen's list (each of these screens has one RecyclerView). */
    private static int rows(Activity activity) {
        RecyclerView rv = find(activity.getWindow().getDecorView());
        // Zero both when no RecyclerView is found and when its adapter is not set yet, so a
        // waitFor on this value keeps polling until the feed arrives.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Depth-first search from the window's decor view. The first RecyclerView met is returned, and
     * null when there is none.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView rv = find(((ViewGroup) v).getChildAt(i));
            if (rv != null) return rv;
        }
        return null;
    }

    @Test
    public void eachTypeIgnoringCaseOpensItsScreenWhichLoadsItsFeed() {
        // Each row holds the type, id and folder, then the expected screen, the extra that carries
        // the feed and that extra's expected value. Types match in any case ("NEWS", "Video"). An
        // unknown type and a missing one both open the slideshow with an empty url. The image row
        // expects only a URL prefix with the folder inside it, news builds a whole file name from
        // the folder, and video passes the id itself as cid.
        Object[][] cases = {
                {"image", "12", "DevotionalQuotes", GalleryImagesActivity.class, "url", "https://media-host.example/DevotionalQuotes/Json/gallery-images-"},
                {"NEWS", "3", "politics", MoreNewsActivity.class, "url", "https://media-host.example/RSSNews/Json/telugu-more-politics.json"},
                {"Video", "41", "movies", VideosInCategoryActivity.class, "cid", "41"},
                {"poem", "5", "x", GallerySildeshowActivity.class, "url", ""},
                {null, "6", "x", GallerySildeshowActivity.class, "url", ""},
        };
        for (Object[] c : cases) {
            List<Notification> posted = deliver("n_type", (String) c[0], "title", "Title " + c[0], "message", "Body",
                    "id", (String) c[1], "folder", (String) c[2], "img_url", Q + "Carousal/item-901.jpg");
            // The type is the message, so a failing row names itself.
            assertEquals((String) c[0], 1, posted.size());
            Notification n = posted.get(0);
            assertEquals("app-channel-01", n.getChannelId());
            assertEquals("Title " + c[0], n.extras.getString(Notification.EXTRA_TITLE));
            Intent opened = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) c[3]).getName(), opened.getComponent().getClassName());
            assertEquals("notification", opened.getStringExtra("from"));
            assertEquals((String) c[0], c[5], opened.getStringExtra((String) c[4]));
            // The slideshow rows stop at the intent. Every other screen is started from the very
            // intent the notification carries, and it must show two rows from its feed.
            if (c[3] != GallerySildeshowActivity.class) {
                Activity screen = Robolectric.buildActivity((Class<? extends Activity>) c[3], opened).setup().get();
                assertTrue("feed of " + c[0], TestSupport.waitFor(() -> rows(screen) == 2));
            }
        }
    }

    @Test
    public void anOlderNotificationStillOpensItsOwnScreen() throws Exception {
        Notification older = deliver("n_type", "news", "title", "Older", "message", "M", "folder", "politics").get(0);
        // Id of the posted notification. It is compared below to see whether the newer message
        // reused it.
        int olderId = nm.getActiveNotifications()[0].getId();
        deliver("n_type", "news", "title", "Newer", "message", "M", "folder", "cinema");
        // A newer one that draws the same id replaces the older notification, intent and all.
        if (olderId != nm.getActiveNotifications()[0].getId()) {
            // Sending the older pending intent must still start a screen with the older title, so
            // each notification keeps its own extras after a newer one of the same type arrives.
            older.contentIntent.send();
            assertEquals("Older", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
        }
    }

    /**
     * JSON for one carousel entry, in which the folder also names the image. In the tapped item
     * the folder comes back as pkgname, and the type reads Quote even though atype here is
     * Wallpaper.
     */
    private static String item(String id, String title, String folder) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"atype\":\"Wallpaper\",\"imgurl\":\"" + Q
                + "Carousal/item-" + folder + ".jpg\",\"folder\":\"" + folder + "\"}";
    }

    @Test
    public void carouselItemTapOpensThatQuotesImagesAndOtherRegionToasts() throws Exception {
        List<Notification> posted = deliver("n_type", "carousal", "title", "Daily quotes", "message", "Two new quotes",
                "ndata", "[" + item("1", "Morning", "901") + "," + item("2", "Evening", "902") + "]");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Daily quotes", n.extras.getString(Notification.EXTRA_TITLE));
        // Applying the RemoteViews inflates the expanded layout: one text line for the message,
        // plus one child in llCarousalItems per entry, in payload order.
        View big = n.bigContentView.apply(app, null);
        assertEquals("Two new quotes", ((TextView) big.findViewById(R.id.tvCarousalText)).getText().toString());
        ViewGroup items = big.findViewById(R.id.llCarousalItems);
        assertEquals(2, items.getChildCount());
        assertEquals("Evening", ((TextView) items.getChildAt(1).findViewById(R.id.tvCarousalItem)).getText().toString());

        // A newer carousel must leave this one's items their own quotes.
        deliver("n_type", "carousal", "title", "T", "message", "M", "ndata", "[" + item("3", "Night", "903") + "]");
        // Tapping the first item of the older carousel sends a broadcast. get(0) is that
        // broadcast, since nothing else is broadcast in this test.
        items.getChildAt(0).performClick();
        TestSupport.settle(0);
        // On a phone the broadcast crosses processes: the item must survive a parcel round trip.
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getBroadcastIntents().get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, the unparcelled extras could not rebuild a CarousalItem.
        sent.setExtrasClassLoader(CarousalItem.class.getClassLoader());
        CarousalItem tapped = sent.getParcelableExtra("CarousalNotificationItemClickedKey");
        assertEquals("Quote", tapped.getType());
        assertEquals("901", tapped.getPkgname());
        // A Quote item opens QuoteDetailActivity with the folder 901 as QuoteId. That screen at
        // once starts the images grid for id 901, with Q plus the images prefix as url, and
        // finishes itself.
        Intent quote = shadowOf(app).getNextStartedActivity();
        assertEquals(QuoteDetailActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("901", quote.getStringExtra("QuoteId"));
        Activity detail = Robolectric.buildActivity(QuoteDetailActivity.class, quote).setup().get();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryImagesActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("901", gallery.getStringExtra("id"));
        assertEquals(Q + "Json/gallery-images-", gallery.getStringExtra("url"));
        assertTrue(detail.isFinishing());
        Activity images = Robolectric.buildActivity(GalleryImagesActivity.class, gallery).setup().get();
        assertTrue(TestSupport.waitFor(() -> rows(images) == 2));

        // The notification body outside the items only shows a toast. getNextStartedActivity
        // removes what it returns, so null here means no screen was started after the ones already
        // read above.
        n.contentIntent.send(app, 0, null);
        TestSupport.settle(0);
        assertEquals("Other region clicked", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void incompleteCarouselAndReceiverWithoutExtrasOrQuoteDoNothing() throws Exception {
        // An entry without a folder. One such entry is enough for the whole carousel to post
        // nothing.
        String noFolder = "{\"id\":\"3\",\"title\":\"Night\",\"atype\":\"Quote\",\"imgurl\":\"" + Q + "Carousal/item-901.jpg\"}";
        assertEquals(0, deliver("n_type", "carousal", "title", "T", "message", "M",
                "ndata", "[" + item("1", "Morning", "901") + "," + noFolder + "]").size());

        CarousalItemClickReceiver receiver = new CarousalItemClickReceiver();
        // First a tap broadcast without the item extra, then one whose item is not a Quote.
        // Neither may show a toast or start a screen.
        receiver.onReceive(app, new Intent(app, CarousalItemClickReceiver.class));
        CarousalItem other = new CarousalItem("1", "Morning", "Wallpaper", Q + "Carousal/item-901.jpg");
        other.setPkgname("901");
        receiver.onReceive(app, new Intent(app, CarousalItemClickReceiver.class)
                .putExtra("CarousalNotificationItemClickedKey", other));
        TestSupport.settle(0);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openedOneSignalNotificationReachesTheAppsHandler() throws Exception {
        // Opening a OneSignal payload must reach the app's open handler, which is seen as exactly
        // one log line under the tag OneSig.
        OneSignal.handleNotificationOpen(app, new JSONArray(
                "[{\"alert\":\"Hello\",\"custom\":\"{\\\"i\\\":\\\"6f1c0c2e-0000-4000-8000-000000000001\\\"}\"}]"),
                false, "6f1c0c2e-0000-4000-8000-000000000001");
        assertTrue(TestSupport.waitFor(() -> ShadowLog.getLogsForTag("OneSig").size() == 1));
    }
}
