/*
 * Checks the quotes page of the home screen. The list is loaded over the network only when the
 * page is first shown, and read errors leave it empty or lead to a retry. Like and share buttons
 * raise the counts both on screen and on the server, and every share sends the same downloaded
 * image. Feed failures are produced with Quotes.serve and undone in finally blocks. Row 0 is the
 * post with id 101 in the feed, and its shares all write the file at SAVED.
 */
package com.prirelor.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.adapters.HomeAdapter1;
import com.prirelor.fragments.HomeFragment1;
import com.prirelor.model.HomeModel;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The quotes page (HomeActivity1 page 2): list through Retrofit, like, WhatsApp, shares, open. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    /**
     * Full URL for Quotes.get. Quotes.serve takes the same address without its scheme.
     */
    static final String FEED = "https://quotes-server.example/GodsTeluguWishes/home-images.json";
    /**
     * Where sharing row 0 writes its downloaded, watermarked image.
     */
    static final Uri SAVED = Uri.parse("file:///sdcard/Daily Quotes/quote-morning.jpg");

    @Before
    public void setUp() {
        Quotes.setUp();
    }

    private static RecyclerView list(HomeFragment1 f) {
        return f.getView().findViewById(R.id.rv);
    }

    /**
     * Waits because the share starts only after the image has been downloaded. Every share must be
     * a chooser whose wrapped intent streams the SAVED file; that wrapped intent is returned so
     * callers can check its target package.
     */
    private static Intent chosen(ShadowActivity activity) {
        assertTrue(TestSupport.waitFor(() -> activity.peekNextStartedActivity() != null));
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SAVED, inner.getParcelableExtra(Intent.EXTRA_STREAM));
        return inner;
    }

    @Test
    public void listLoadsOnceWhenThePageIsFirstShown() {
        // Swiping only to page 1 creates the quotes fragment off screen without showing it, so no
        // request should have been made yet.
        HomeFragment1 f = Quotes.page(1, HomeFragment1.class);
        TestSupport.settle(500);
        assertNull("not asked while off screen", list(f).getAdapter());

        HomeActivity1.viewPager.setCurrentItem(2);
        View row = Quotes.row(list(f), 0);
        RecyclerView.Adapter<?> adapter = list(f).getAdapter();
        assertEquals(3, adapter.getItemCount());
        // Title, like count and messenger-share count of row 0, joined so that one assertion
        // compares all three.
        assertEquals("Morning Blessings 5 2", Quotes.text(row, R.id.tv) + " " + Quotes.text(row, R.id.tvLCnt)
                + " " + Quotes.text(row, R.id.tvWCnt));
        assertEquals(View.GONE, f.getView().findViewById(R.id.tvLoading).getVisibility());
        assertTrue(TestSupport.waitFor(() -> ((ImageView) row.findViewById(R.id.iv)).getDrawable() != null));

        HomeActivity1.viewPager.setCurrentItem(3);
        // Leaving the page and coming back must reuse the same adapter, which shows that the list
        // is fetched only the first time the page is shown.
        HomeActivity1.viewPager.setCurrentItem(2);
        TestSupport.settle(300);
        assertSame(adapter, list(f).getAdapter());
    }

    @Test
    public void replyThatIsNot2xxLeavesTheLoadingText() {
        // A null body makes the server answer 404. The list stays unset and the loading text stays
        // visible, and no toast is expected.
        Quotes.serve("quotes-server.example/GodsTeluguWishes/home-images.json", null);
        try {
            HomeFragment1 f = Quotes.page(2, HomeFragment1.class);
            TestSupport.settle(1000);
            assertNull(list(f).getAdapter());
            assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tvLoading).getVisibility());
        } finally {
            Quotes.restore("quotes-server.example/GodsTeluguWishes/home-images.json");
        }
    }

    @Test
    public void replyThatCannotBeReadSaysSoAndIsAskedAgainWhenThePageReturns() {
        // An HTML body is a successful reply that cannot be parsed as the feed. That reply shows
        // "Server Down.", and unlike a 404 it makes the page ask again when it is shown again.
        Quotes.serve("quotes-server.example/GodsTeluguWishes/home-images.json", "<html>maintenance</html>");
        // Declared outside the try so the fragment can still be used after the feed has been
        // restored.
        HomeFragment1 f;
        try {
            f = Quotes.page(2, HomeFragment1.class);
            assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("Server Down.")));
        } finally {
            Quotes.restore("quotes-server.example/GodsTeluguWishes/home-images.json");
        }
        HomeActivity1.viewPager.setCurrentItem(3);
        // With the real feed back, returning to the page loads all three rows.
        HomeActivity1.viewPager.setCurrentItem(2);
        Quotes.row(list(f), 0);
        assertEquals(3, list(f).getAdapter().getItemCount());
    }

    @Test
    public void likeRaisesTheCountAndIsStored() throws Exception {
        // The like count already stored for post 101, read before the tap.
        int stored = Quotes.count(Quotes.get(FEED), "id", "101", "lcount");
        View row = Quotes.row(list(Quotes.page(2, HomeFragment1.class)), 0);
        View like = row.findViewById(R.id.ivLikeApp);
        int shown = Integer.parseInt(Quotes.text(row, R.id.tvLCnt));

        like.performClick();
        assertEquals("" + (shown + 1), Quotes.text(row, R.id.tvLCnt));
        // The button is disabled while the like request is on its way and enabled again when it
        // ends, so waiting for it to be enabled also waits for the server to store the new count.
        assertFalse(like.isEnabled());
        assertTrue(TestSupport.waitFor(like::isEnabled));
        assertEquals(stored + 1, Quotes.count(Quotes.get(FEED), "id", "101", "lcount"));
    }

    @Test
    public void whatsAppCountsAndEveryShareSendsTheWatermarkedImage() throws Exception {
        int stored = Quotes.count(Quotes.get(FEED), "id", "101", "wcount");
        HomeFragment1 f = Quotes.page(2, HomeFragment1.class);
        ShadowActivity activity = shadowOf(f.getActivity());
        View row = Quotes.row(list(f), 0);
        int shown = Integer.parseInt(Quotes.text(row, R.id.tvWCnt));
        // Deleting the earlier download first means the length check below proves this tap wrote
        // the image.
        new File(SAVED.getPath()).delete();

        row.findViewById(R.id.ivWhatsApp).performClick();
        assertEquals("" + (shown + 1), Quotes.text(row, R.id.tvWCnt));
        assertEquals("com.whatsapp", chosen(activity).getPackage());
        assertTrue(new File(SAVED.getPath()).length() > 0);
        // The count request runs apart from the download. Waiting for the button to be enabled
        // again ensures the stored count has been updated before it is read.
        assertTrue(TestSupport.waitFor(() -> row.findViewById(R.id.ivWhatsApp).isEnabled()));
        assertEquals(stored + 1, Quotes.count(Quotes.get(FEED), "id", "101", "wcount"));

        row.findViewById(R.id.ivShareApp).performClick();
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The plain share names no package, so the user picks any app in the chooser. The third
        // button names its target package.
        assertNull(share.getPackage());
        row.findViewById(R.id.ivFB).performClick();
        assertEquals("com.facebook.katana", chosen(activity).getPackage());
    }

    @Test
    public void imageAndCardOpenTheQuoteImages() {
        HomeFragment1 f = Quotes.page(2, HomeFragment1.class);
        View row = Quotes.row(list(f), 1);
        for (int id : new int[]{R.id.iv, R.id.cv}) {
            row.findViewById(id).performClick();
            Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
            assertEquals(GalleryImagesActivity.class.getName(), i.getComponent().getClassName());
            // All seven extras are joined with bars so that one assertion shows them together.
            // sel_pos falls back to -1 if it is missing.
            assertEquals("True Friendship|12|dash|https://quotes-server.example/TeluguQuotes2/Json/gallery-images-"
                            + "|TeluguQuotes2/|https://quotes-server.example/|1",
                    i.getStringExtra("title") + "|" + i.getStringExtra("id") + "|" + i.getStringExtra("from") + "|"
                            + i.getStringExtra("url") + "|" + i.getStringExtra("folder") + "|"
                            + i.getStringExtra("server") + "|" + i.getIntExtra("sel_pos", -1));
        }
    }

    @Test
    public void failedDownloadSharesNothingAndReboundRowsDropTheirAds() {
        HomeFragment1 f = Quotes.page(2, HomeFragment1.class);
        RecyclerView rv = list(f);
        Quotes.row(rv, 0);
        // Two identical rows whose image the server does not have, so any download from them
        // fails.
        HomeAdapter1 adapter = new HomeAdapter1(Collections.nCopies(2,
                new HomeModel("Lost", "absent.jpg", "19", "109", "0", "0")), f.getActivity());
        rv.setAdapter(adapter);
        Quotes.row(rv, 0).findViewById(R.id.ivShareApp).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Download failed, please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());

        // Builds and binds a holder by hand, so the same holder can be bound to different
        // positions and checked after each.
        HomeAdapter1.HomeHolder h = adapter.createViewHolder(rv, 0);
        adapter.onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.llStartApps).getVisibility());
        adapter.onBindViewHolder(h, 1);
        // Binding the holder again to position 1 hides the app list that position 0 had shown.
        assertEquals(View.GONE, h.itemView.findViewById(R.id.llStartApps).getVisibility());
        f.getActivity().getSharedPreferences("smsm_tur", 0).edit().putString("ads_type", "Facebook").commit();
        adapter.onBindViewHolder(h, 0);
        // Binding twice with ads_type set to Facebook must leave exactly one banner in the
        // container, so rebinding replaces the banner and does not stack a second one.
        adapter.onBindViewHolder(h, 0);
        assertEquals(1, ((ViewGroup) h.itemView.findViewById(R.id.fb_banner_container)).getChildCount());
    }
}
