/*
 * Opens GallerySildeshowActivity as the images grid would, then exercises its paging and its like,
 * share, download, wallpaper and back actions. intent builds the launch extras and is also used by
 * SlideshowRulesTest. open starts the activity and waits until the pager has an adapter and a
 * laid-out current page, and current picks that page out of the pager's children. likesOnServer
 * reads the same feed the activity shows, so like counts are compared with the served value rather
 * than a constant. Files written under /sdcard are removed afterwards, along with their folders
 * when those did not exist before.
 */
package com.prirelor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.GallerySildeshowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The slideshow of one gallery category, as the images grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    /**
     * likesOnServer appends 11.json to this prefix to read the feed of category 11, the one open
     * shows.
     */
    static final String URL = "https://primary-feed.example/Quotes/Json/gallery-images-";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * from decides what back does: notification goes home, and dash only closes the screen.
     */
    static Intent intent(String id, int pos, String from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GallerySildeshowActivity.class);
        i.putExtra("sel_pos", pos);
        i.putExtra("title", "Life");
        i.putExtra("folder", "Quotes/");
        i.putExtra("from", from);
        i.putExtra("id", id);
        i.putExtra("url", URL);
        i.putExtra("server", "https://primary-feed.example/");
        return i;
    }

    private static GallerySildeshowActivity open(int pos) {
        GallerySildeshowActivity a = Robolectric.buildActivity(GallerySildeshowActivity.class, intent("11", pos, "dash")).setup().get();
        ViewPager pager = a.findViewById(R.id.pager1);
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null && current(pager) != null));
        return a;
    }

    /** The page the pager shows now. */
    static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays pages side by side and scrolls to the current one, so the current
            // page is the child whose left edge equals scrollX. A zero width means the page has
            // not been laid out yet.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** likes_count of one image in the feed as the stand-in serves it now. */
    static int likesOnServer(String cid) throws Exception {
        URLConnection c = new URL(URL + "11.json").openConnection();
        // Five-second limits make a silent server fail the test instead of hanging it.
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            // The pattern needs cid before likes_count in the same object, with exactly this
            // spacing. A mismatch fails at m.find() rather than returning a wrong count.
            Matcher m = Pattern.compile("\"cid\": \"" + cid + "\", [^}]*\"likes_count\": \"(\\d+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return Integer.parseInt(m.group(1));
        }
    }

    @Test
    public void showsTheFeedAtTheTappedImageWithATransformerOfItsOwn() throws Exception {
        GallerySildeshowActivity a = open(2);
        ViewPager pager = a.findViewById(R.id.pager1);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Life", a.getSupportActionBar().getTitle().toString());
        // Page 2 shows cid 1103. Its count is compared with the served value because likes stay on
        // the server from one test to the next.
        assertEquals("" + likesOnServer("1103"), ((TextView) current(pager).findViewById(R.id.tvLikes)).getText().toString());
        // mPageTransformer is a private ViewPager field. Only its package is checked, not which
        // transformer class was picked.
        Object transformer = ReflectionHelpers.getField(pager, "mPageTransformer");
        assertEquals("com.prirelor.animation", transformer.getClass().getPackage().getName());
        // Page 0 is an eighth page: the interstitial of the default ads type (the stand-in) is asked for.
        pager.setCurrentItem(0);
        TestSupport.settle(0);
        assertEquals("Life", a.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void likeRaisesTheCountOnScreenAndOnTheServer() throws Exception {
        // The count is read first because an earlier test may already have liked this image.
        int before = likesOnServer("1102");
        View page = current((ViewPager) open(1).findViewById(R.id.pager1));
        TextView likes = page.findViewById(R.id.tvLikes);
        View button = page.findViewById(R.id.ibLikes);
        assertEquals("" + before, likes.getText().toString());

        button.performClick();
        // The count rises at once, before the server replies. The button hides and a progress bar
        // shows until the reply brings the button back, along with a toast.
        assertEquals("" + (before + 1), likes.getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pbLikes).getVisibility());
        assertTrue(TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE));
        assertEquals("Thanks for the like", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, likesOnServer("1102"));
    }

    @Test
    public void shareWatermarksTheDownloadAndDownloadKeepsTheImageName() throws Exception {
        File dir = new File("/sdcard/Daily Quotes");
        boolean existed = new File("/sdcard").exists();
        GallerySildeshowActivity a = open(1);
        View page = current((ViewPager) a.findViewById(R.id.pager1));
        try {
            page.findViewById(R.id.btnShare).performClick();
            assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(Uri.parse("file:///sdcard/Daily Quotes/11-2.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
            // 60x80 image: a 5 px band (7% of 80) and a 12 px margin are added under it.
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the size. 7% of 80 is 5.6, and a 5 px
            // band means it is truncated, not rounded: 80 + 5 + 12 = 97.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(dir, "11-2.jpg").getPath(), o);
            assertEquals(97, o.outHeight);

            // This button sends a chooser wrapping ATTACH_DATA, limited to one package.
            page.findViewById(R.id.ic_action_whatsapp_profile_pic).performClick();
            assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
            Intent setAs = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("com.whatsapp", setAs.getPackage());

            page.findViewById(R.id.ibDownload).performClick();
            DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download request targets the same file name that the share wrote.
            DownloadManager.Request request = shadowOf(dm).getRequest(0);
            assertEquals(Uri.fromFile(new File(dir, "11-2.jpg")), shadowOf(request).getDestination());
        } finally {
            // Deleting a folder fails while it still holds files, so the folder and /sdcard go
            // only when this test created them and they are empty.
            new File(dir, "11-2.jpg").delete();
            if (!existed) {
                dir.delete();
                new File("/sdcard").delete();
            }
        }
    }

    @Test
    @Config(shadows = SlideshowRulesTest.SizedWallpaperManager.class)
    public void wallpaperIsSetFromTheImage() {
        // Cleared because the shadow's field is static and may still hold a bitmap from an earlier
        // test.
        SlideshowRulesTest.SizedWallpaperManager.wallpaper = null;
        View page = current((ViewPager) open(0).findViewById(R.id.pager1));
        page.findViewById(R.id.ic_action_wallpaper).performClick();
        assertTrue(TestSupport.waitFor(() -> SlideshowRulesTest.SizedWallpaperManager.wallpaper != null));
        assertEquals(80, SlideshowRulesTest.SizedWallpaperManager.wallpaper.getHeight());
        assertEquals("WallPaper applied successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = SlideshowRulesTest.SizedWallpaperManager.class)
    public void failedDownloadsSaySoAndShareOrSetNothing() {
        SlideshowRulesTest.SizedWallpaperManager.wallpaper = null;
        boolean existed = new File("/sdcard").exists();
        // Only server points to a missing path. The feed still loads from url, so pages appear,
        // but every image download fails.
        Intent i = intent("11", 0, "dash").putExtra("server", "https://primary-feed.example/missing/");
        GallerySildeshowActivity a = Robolectric.buildActivity(GallerySildeshowActivity.class, i).setup().get();
        ViewPager pager = a.findViewById(R.id.pager1);
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null && current(pager) != null));
        try {
            for (int button : new int[] {R.id.btnShare, R.id.ic_action_wallpaper}) {
                // Reset so the wait sees the toast from this click and not an earlier one.
                ShadowToast.reset();
                current(pager).findViewById(button).performClick();
                assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("Download failed, please try again.")));
            }
            // The failures produced neither a share chooser nor a wallpaper.
            assertNull(shadowOf(a).getNextStartedActivity());
            assertNull(SlideshowRulesTest.SizedWallpaperManager.wallpaper);
        } finally {
            if (!existed) {
                new File("/sdcard/Daily Quotes").delete();
                new File("/sdcard").delete();
            }
        }
    }

    @Test
    public void emptyFeedSaysSoAndLeavesThePagerEmpty() {
        // Category 13's feed has no items, so the screen shows a toast and never sets an adapter.
        GallerySildeshowActivity a = Robolectric.buildActivity(GallerySildeshowActivity.class, intent("13", 0, "dash")).setup().get();
        assertTrue(TestSupport.waitFor(() -> "Nodata found".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(((ViewPager) a.findViewById(R.id.pager1)).getAdapter());
    }

    @Test
    public void backFromANotificationGoesHomeOtherwiseItCloses() {
        GallerySildeshowActivity fromNotification = Robolectric.buildActivity(GallerySildeshowActivity.class, intent("11", 0, "notification")).setup().get();
        // Opened from a notification, back starts HomeActivity1 with from set to dash, then
        // finishes.
        fromNotification.onBackPressed();
        Intent home = shadowOf(fromNotification).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity1.class.getName(), home.getComponent().getClassName());
        assertEquals("dash", home.getStringExtra("from"));
        assertTrue(fromNotification.isFinishing());

        GallerySildeshowActivity fromGrid = Robolectric.buildActivity(GallerySildeshowActivity.class, intent("11", 0, "dash")).setup().get();
        // Opened from the grid, back only finishes and starts nothing.
        fromGrid.onBackPressed();
        assertNull(shadowOf(fromGrid).getNextStartedActivity());
        assertTrue(fromGrid.isFinishing());
    }
}
