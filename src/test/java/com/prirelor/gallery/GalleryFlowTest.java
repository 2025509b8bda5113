/*
 * Walks the app from its home pager to the gallery screens, checking the feed-driven lists and the
 * intent each tap sends. servicesPage starts HomeActivity1, moves its static pager to page 4 and
 * waits until that page's progress dialog is gone. row forces a layout so a list position has a
 * bound view holder, and loaded waits until a screen's grid has an adapter. Each test then clicks
 * a bound view and reads the intent the activity recorded, or starts the next screen itself from
 * that intent. Feeds come from the server TestSupport starts before every test.
 */
package com.prirelor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.GalleryActivity;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.activities.GallerySildeshowActivity;
import com.prirelor.activities.VideosActivity;
import com.prirelor.fragments.HomeFragment;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Services list, gallery categories and the images grid, from HomeActivity1's page 4 on. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFlowTest {

    /**
     * Home feed URL. The fallback test uses it as the key for overriding what is served.
     */
    static final String PRIMARY = "https://primary-feed.example/QuotesHome/home-urls.json";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Page 4 of the app's home: the services list, once its feed has been answered. */
    private static HomeFragment servicesPage() {
        HomeActivity1 home = Robolectric.buildActivity(HomeActivity1.class).setup().get();
        // viewPager is static, so this moves the pager of the activity just built. settle lets the
        // page's fragment be created.
        HomeActivity1.viewPager.setCurrentItem(4);
        TestSupport.settle(0);
        HomeFragment page = null;
        // When several HomeFragments are attached, the last one in the list is kept.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                page = (HomeFragment) f;
            }
        }
        // pd is private and is read by reflection. Its dismissal is taken as the feed having been
        // answered, whether the answer was usable or not.
        ProgressDialog pd = ReflectionHelpers.getField(page, "pd");
        assertTrue(TestSupport.waitFor(() -> !pd.isShowing()));
        return page;
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int pos) {
        // A RecyclerView that has not been laid out has no view holders, so the lookup would
        // return null. An exact 1080 by 1920 pass binds the rows that fit on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    static RecyclerView loaded(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The assertion fails the test when waitFor gives up before an adapter is set.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        return rv;
    }

    @Test
    public void servicesPageListsTheFeedAndOpensGalleries() {
        HomeFragment fragment = servicesPage();
        Activity home = fragment.getActivity();
        View page = fragment.getView();
        RecyclerView rv = page.findViewById(R.id.rv);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.tvLoading).getVisibility());

        // Row 0 is an image service: its image shows and its video mark is hidden. Its title
        // button opens GalleryActivity with the folder and the two JSON paths the gallery loads
        // from.
        View image = row(rv, 0).itemView;
        assertEquals("Telugu Quotes", ((Button) image.findViewById(R.id.btnTitle)).getText().toString());
        assertEquals(View.VISIBLE, image.findViewById(R.id.ivImage).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.ivVideo).getVisibility());
        image.findViewById(R.id.btnTitle).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Quotes/", gallery.getStringExtra("folder"));
        assertEquals("Json/gallery-categories.json", gallery.getStringExtra("list"));
        assertEquals("Json/gallery-images-", gallery.getStringExtra("cat"));

        // A video service: its card opens the videos, its image button the gallery all the same.
        View video = row(rv, 2).itemView;
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivVideo).getVisibility());
        // For the same row, the card click and the ib button lead to different screens.
        video.findViewById(R.id.cv).performClick();
        Intent videos = shadowOf(home).getNextStartedActivity();
        assertEquals(VideosActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("TeluguVideos/Json/videos-categories.json", videos.getStringExtra("play_category"));
        video.findViewById(R.id.ib).performClick();
        Intent other = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("TeluguVideos/", other.getStringExtra("folder"));
    }

    @Test
    public void unreadablePrimaryFallsBackToBackupAndAnEmptyListKeepsTheLoadingText() throws Exception {
        // The primary feed answers with HTML, which is not JSON, so the backup list is shown
        // instead.
        TestSupport.answer(Collections.singletonMap(PRIMARY, "<html>maintenance</html>"));
        RecyclerView rv = servicesPage().getView().findViewById(R.id.rv);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        assertEquals("Quotes (backup)", ((TextView) row(rv, 0).itemView.findViewById(R.id.btnTitle)).getText().toString());
        // An empty data array does not trigger the fallback. No adapter is set and the loading
        // text stays visible.
        TestSupport.answer(Collections.singletonMap(PRIMARY, "{\"data\":[]}"));
        View page = servicesPage().getView();
        assertNull(((RecyclerView) page.findViewById(R.id.rv)).getAdapter());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvLoading).getVisibility());
        TestSupport.resetQueue();
    }

    @Test
    public void categoryTapOpensItsImagesAndAnImageTapTheSlideshow() {
        // These extras match what the services page sends for the quotes gallery.
        Intent i = new Intent(Intent.ACTION_VIEW).setClassName("com.prirelor", GalleryActivity.class.getName());
        i.putExtra("from", "dash");
        i.putExtra("folder", "Quotes/");
        i.putExtra("title", "Telugu Quotes");
        i.putExtra("list", "Json/gallery-categories.json");
        i.putExtra("cat", "Json/gallery-images-");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, i).setup().get();
        RecyclerView categories = loaded(gallery);
        assertEquals(3, categories.getAdapter().getItemCount());
        View life = row(categories, 0).itemView;
        assertEquals("Life", ((TextView) life.findViewById(R.id.title)).getText().toString());
        life.findViewById(R.id.card_view).performClick();

        Intent images = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("11", images.getStringExtra("id"));
        // The images url joins the feed's server, the folder Quotes/ and the cat prefix.
        assertEquals("https://primary-feed.example/Quotes/Json/gallery-images-", images.getStringExtra("url"));
        GalleryImagesActivity grid = Robolectric.buildActivity(GalleryImagesActivity.class, images).setup().get();
        RecyclerView rv = loaded(grid);
        assertEquals(3, rv.getAdapter().getItemCount());
        row(rv, 2).itemView.findViewById(R.id.thumbnail).performClick();

        Intent slideshow = shadowOf(grid).getNextStartedActivity();
        assertEquals(GallerySildeshowActivity.class.getName(), slideshow.getComponent().getClassName());
        // sel_pos is the tapped thumbnail's position, so the slideshow opens at the third image.
        // id, folder, server, url and title are passed along so it can load the same feed.
        assertEquals(2, slideshow.getIntExtra("sel_pos", -1));
        assertEquals("11", slideshow.getStringExtra("id"));
        assertEquals("Quotes/", slideshow.getStringExtra("folder"));
        assertEquals("https://primary-feed.example/", slideshow.getStringExtra("server"));
        assertEquals("https://primary-feed.example/Quotes/Json/gallery-images-", slideshow.getStringExtra("url"));
        assertEquals("Life", slideshow.getStringExtra("title"));
    }
}
