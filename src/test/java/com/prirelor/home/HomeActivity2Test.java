/*
 * Robolectric tests of HomeActivity2 that build the activity against feeds supplied through
 * TestSupport and check three things: the two horizontal strips, the profile-picture grid on pager
 * page 1, and the gallery intents their taps start. Each test runs setUp and ends with resetQueue,
 * so reply bodies set by one test don't carry into the next. Strips are found through the
 * HomeScreens helpers, and rows are laid out with row() before their holders are read. An image
 * counts as loaded once its progress bar turns GONE. The grid lives in a HealthTipsFragment found
 * by scanning the fragment manager, and it loads only after the pager moves to it.
 */
package com.prirelor.home;

import static com.prirelor.home.HomeScreens.row;
import static com.prirelor.home.HomeScreens.rv;
import static com.prirelor.home.HomeScreens.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity2;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.adapters.GalleryAdapter;
import com.prirelor.adapters.WishesAdapter;
import com.prirelor.fragments.HealthTipsFragment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wishes home: wallpaper and profile-picture strips, and the profile-picture grid on page 1. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivity2Test {

    /**
     * Category-list URL of the grid. The backup test maps it to an HTML body, so it cannot be read
     * as JSON and the grid must turn to the backup host.
     */
    static final String PRIMARY = "https://primary-feed.example/WhatsAppDp/Json/gallery-categories.json";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Clears replies queued with TestSupport.answer, so a mapped body or a held latch from one
        // test does not reach the next.
        TestSupport.resetQueue();
    }

    /**
     * Returns the first HealthTipsFragment in the fragment manager, which hosts the grid. It
     * throws AssertionError rather than returning null, so a missing page fails with a clear
     * message.
     */
    private static Fragment page(HomeActivity2 a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HealthTipsFragment) {
                return f;
            }
        }
        throw new AssertionError("no grid page");
    }

    private static RecyclerView grid(HomeActivity2 a) {
        // Reads the page's current view on each call. After detach and attach the fragment has a
        // new view, and an older RecyclerView reference would be stale.
        return page(a).getView().findViewById(R.id.rv);
    }

    @Test
    public void stripsListTheirPicturesAndOpenTheGallery() {
        HomeActivity2 a = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        RecyclerView walls = rv(a, R.id.flWallpapers);
        RecyclerView dps = rv(a, R.id.flWhatsAppDp);
        // Both strips need adapters before counts are read; waitForList fails the test if one
        // never appears.
        waitForList(walls);
        waitForList(dps);
        // each feed holds one ctype "2" row, which is left out
        assertEquals(2, walls.getAdapter().getItemCount());
        assertEquals(2, dps.getAdapter().getItemCount());
        assertTrue(walls.getAdapter() instanceof WishesAdapter);

        // Position 1 is read through row(), because findViewHolderForAdapterPosition only finds
        // holders that have been laid out and bound.
        WishesAdapter.MyViewHolder night = row(walls, 1);
        assertEquals("Good Night", night.title.getText().toString());
        // the image url is the wallpapers folder plus the file name of the feed
        assertTrue(TestSupport.waitFor(() -> night.progressBar.getVisibility() == View.GONE));
        WishesAdapter.MyViewHolder ganesha = row(dps, 1);
        assertTrue(TestSupport.waitFor(() -> ganesha.progressBar.getVisibility() == View.GONE));

        // The url extra below is a prefix ending in gallery-images-. It is built from the content
        // host and the folder extra.
        ganesha.thumbnail.performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryImagesActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Lord Ganesha", gallery.getStringExtra("title"));
        assertEquals("62", gallery.getStringExtra("id"));
        assertEquals("GodsTeluguWishes/", gallery.getStringExtra("folder"));
        assertEquals("https://content.example/GodsTeluguWishes//Json/gallery-images-", gallery.getStringExtra("url"));
    }

    @Test
    public void gridLoadsWhenItsPageIsFirstShown() {
        HomeActivity2 a = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        waitForList(rv(a, R.id.flWallpapers));
        // Gives the page time to start any load on its own, so the null-adapter check proves the
        // grid waits until its page is shown.
        TestSupport.settle(200);
        RecyclerView grid = grid(a);
        assertNull(grid.getAdapter());

        // viewPager is a static field of HomeActivity2, so it is reached without the activity
        // instance.
        HomeActivity2.viewPager.setCurrentItem(1);
        waitForList(grid);
        assertTrue(grid.getAdapter() instanceof GalleryAdapter);
        // Three columns, and three categories from the primary feed.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        GalleryAdapter.MyViewHolder friends = row(grid, 1);
        assertEquals("Friends DP", friends.title.getText().toString());
        // thumbnail: server + folder + the feed's file name
        assertTrue(TestSupport.waitFor(() -> friends.progressBar.getVisibility() == View.GONE));
        friends.card_view.performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryImagesActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("72", gallery.getStringExtra("id"));
        assertEquals("https://primary-feed.example/", gallery.getStringExtra("server"));
        assertEquals("WhatsAppDp/", gallery.getStringExtra("folder"));
        // The url extra is server plus folder plus Json/gallery-images-, for example the primary
        // host, then WhatsAppDp/, then the rest.
        assertEquals("https://primary-feed.example/WhatsAppDp/Json/gallery-images-", gallery.getStringExtra("url"));

        // the pager destroys the page's view and builds it again, keeping the fragment
        Fragment page = page(a);
        // Detach and then attach, each with commitNow, mimic the pager dropping and rebuilding the
        // page view while the fragment object stays. commitNow finishes each step before the next
        // line runs.
        a.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // Checked at once with no wait: the rebuilt view must show the three rows and hide its
        // loading text. This means the grid is refilled from what the fragment kept, not from a
        // new load.
        assertEquals(3, grid(a).getAdapter().getItemCount());
        assertEquals(View.GONE, page.getView().findViewById(R.id.tvLoading).getVisibility());
    }

    /** Replies held back: a strip resumed twice lists its pictures once, a strip left takes them quietly. */
    @Test
    public void heldRepliesFillEachStripOnceAndAreDroppedAfterItIsLeft() throws Exception {
        // The latch holds every feed reply until countDown, so the pause and resume below happen
        // before any strip has data.
        CountDownLatch gate = new CountDownLatch(1);
        TestSupport.answer(Collections.emptyMap(), gate);
        ActivityController<HomeActivity2> c = Robolectric.buildActivity(HomeActivity2.class).setup();
        // A second resume while replies are held. If each resume starts a load, each strip gets
        // two replies, and the count of 2 below shows the rows were not listed twice.
        c.pause().resume();
        gate.countDown();
        for (int strip : new int[]{R.id.flWallpapers, R.id.flWhatsAppDp}) {
            waitForList(rv(c.get(), strip));
            // Waits past the first fill, so a late second reply would have had time to add rows
            // before the count is checked.
            TestSupport.settle(300);
            assertEquals(2, rv(c.get(), strip).getAdapter().getItemCount());
        }

        CountDownLatch later = new CountDownLatch(1);
        TestSupport.resetQueue();
        TestSupport.answer(Collections.emptyMap(), later);
        // This activity is destroyed while its replies are held; releasing the latch then delivers
        // them to strips that are gone.
        Robolectric.buildActivity(HomeActivity2.class).setup().pause().stop().destroy();
        later.countDown();
        // Repeated settles give the late replies time to be handled. There is no assertion, so the
        // test fails only if handling them throws.
        for (int i = 0; i < 10; i++) {
            TestSupport.settle(100);
        }
    }

    @Test
    public void gridTakesTheBackupFeedWhenThePrimaryCannotBeRead() throws Exception {
        // Only the primary category URL gets a non-JSON body.
        TestSupport.answer(Collections.singletonMap(PRIMARY, "<html>maintenance</html>"));
        HomeActivity2 a = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        HomeActivity2.viewPager.setCurrentItem(1);
        RecyclerView grid = grid(a);
        waitForList(grid);
        // The backup feed lists two categories with Nature DP first, against three in the primary.
        assertEquals(2, grid.getAdapter().getItemCount());
        GalleryAdapter.MyViewHolder nature = row(grid, 0);
        assertEquals("Nature DP", nature.title.getText().toString());
        assertTrue(TestSupport.waitFor(() -> nature.progressBar.getVisibility() == View.GONE));
        nature.card_view.performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        // Both server and url take the backup host, so the gallery reads images from the same feed
        // the grid came from.
        assertEquals("https://backup-feed.example/", gallery.getStringExtra("server"));
        assertEquals("https://backup-feed.example/WhatsAppDp/Json/gallery-images-", gallery.getStringExtra("url"));
    }
}
