/*
 * Opens VideosInCategoryActivity on the category feed and works through the rows of its
 * VideosCategortAdapter. It checks ad rows, bookmarks stored through DatabaseHandler, share and
 * download intents, and which extras the player gets. Each test starts the server, opens the
 * activity and waits for the adapter, then makes rows exist by scrolling and laying out. Started
 * intents come from the activity's shadow in order, and the download and player screens are then
 * built from those intents. The static HomeActivity1.ads_type is changed in one test and set back
 * to "StartApp" before it ends.
 */
package com.prirelor.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.DownloadVideoWebView;
import com.prirelor.activities.VideosInCategoryActivity;
import com.prirelor.activities.YoutubeEmbededPlayer;
import com.prirelor.adapters.VideosCategortAdapter;
import com.prirelor.database.DatabaseHandler;
import com.prirelor.entities.VideosCategory;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The videos of one category: ad rows, bookmark, share, download page and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideosInCategoryTest {

    // as VideosAdapter1 gets it from VideosActivity for the home channel's folder
    static final String URL = "https://primary-feed.example/TeluguVideos/Json/videos-";

    /**
     * Each test needs the server before open(), because the activity asks for its feed on
     * creation.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * setup() runs create, start and resume, so the returned activity has its views and has sent
     * its requests.
     */
    static <T extends Activity> T start(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * The feed loads asynchronously. Only once the adapter is attached can rows be counted or
     * bound.
     */
    private VideosInCategoryActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideosInCategoryActivity.class);
        i.putExtra("cid", "1");
        i.putExtra("title", "Songs");
        i.putExtra("from", "dash");
        i.putExtra("url", URL);
        VideosInCategoryActivity a = start(VideosInCategoryActivity.class, i);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        return a;
    }

    /** Lays the list out around the given row and returns its holder. */
    static RecyclerView.ViewHolder row(Activity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Scrolling first brings the row into the laid-out range. Without it, a far position would
        // have no holder and this would return null.
        rv.scrollToPosition(pos);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    /**
     * Exact 1080 by 1920 specs give the same row set on every run.
     */
    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads the url the screen last asked its WebView to load, without loading it.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsCategoryFeedWithAnAdRowEveryTenthRowShowingItsVideo() {
        VideosInCategoryActivity a = open();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Rows whose position is a multiple of ten get view type 0, the ad type. Of 12 rows that
        // is positions 0 and 10; all others get type 1.
        assertEquals(12, rv.getAdapter().getItemCount());
        for (int p = 0; p < 12; p++) {
            assertEquals(p % 10 == 0 ? 0 : 1, rv.getAdapter().getItemViewType(p));
        }
        // An ad row still shows its video title and holds a StartApp Banner as the first child of
        // llStartApps.
        VideosCategortAdapter.AdsViewHolder ad = (VideosCategortAdapter.AdsViewHolder) row(a, 10);
        assertEquals("Kondapalli Bommalu", ad.tvCatTitle.getText().toString());
        assertEquals(View.VISIBLE, ad.llStartApps.getVisibility());
        assertTrue(ad.llStartApps.getChildAt(0) instanceof Banner);
        VideosCategortAdapter.MyViewHolder plain = (VideosCategortAdapter.MyViewHolder) row(a, 3);
        assertEquals("Palle Paata", plain.tvCatTitle.getText().toString());
    }

    @Test
    public void bookmarkStoresTheVideoOncePerTitleAndStaysHidden() {
        VideosInCategoryActivity a = open();
        // Rows 1 and 2 both carry the title "Vennela Ratri". Row 2 is the twin used to test one
        // bookmark per title.
        VideosCategortAdapter.MyViewHolder first = (VideosCategortAdapter.MyViewHolder) row(a, 1);
        VideosCategortAdapter.MyViewHolder twin = (VideosCategortAdapter.MyViewHolder) row(a, 2);
        assertEquals(View.VISIBLE, twin.iv_video_fav.getVisibility());

        first.iv_video_fav.performClick();
        assertEquals("Video is bookmarked..!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, first.iv_video_fav.getVisibility());
        // row 2 has the same title: it was bound before the bookmark, a tap adds nothing
        twin.iv_video_fav.performClick();
        assertEquals(View.GONE, twin.iv_video_fav.getVisibility());

        DatabaseHandler db = new DatabaseHandler(a);
        // Only one row is stored, and its image url column holds the video id "vid1b", not a
        // picture link.
        assertEquals(1, db.getAllVideoFavs().size());
        assertEquals("Vennela Ratri", db.getAllVideoFavs().get(0).getTitle());
        assertEquals("vid1b", db.getAllVideoFavs().get(0).getImageUrl());

        // Reopening rebinds from the database, so both rows with the bookmarked title start
        // hidden. Row 3 has another title and keeps its bookmark.
        VideosInCategoryActivity again = open();
        assertEquals(View.GONE, ((VideosCategortAdapter.MyViewHolder) row(again, 1)).iv_video_fav.getVisibility());
        assertEquals(View.GONE, ((VideosCategortAdapter.MyViewHolder) row(again, 2)).iv_video_fav.getVisibility());
        assertEquals(View.VISIBLE, ((VideosCategortAdapter.MyViewHolder) row(again, 3)).iv_video_fav.getVisibility());
    }

    @Test
    public void shareSendsTitleAndYoutubeLinkThroughAChooser() {
        VideosInCategoryActivity a = open();
        ((VideosCategortAdapter.MyViewHolder) row(a, 3)).iv_share.performClick();
        Intent chooser = next(a);
        // The send intent is wrapped in a chooser. It carries the title as subject and a YouTube
        // watch link for the id as text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Palle Paata", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.youtube.com/watch?v=vid1c"));
    }

    @Test
    public void downloadOpensTheDownloadPageInAWebView() {
        VideosInCategoryActivity a = open();
        ((VideosCategortAdapter.MyViewHolder) row(a, 3)).iv_download.performClick();
        Intent i = next(a);
        assertEquals(DownloadVideoWebView.class.getName(), i.getComponent().getClassName());
        assertEquals("Palle Paata", i.getStringExtra("title"));

        DownloadVideoWebView page = start(DownloadVideoWebView.class, i);
        // The page loads a download page built from the same id, and its action bar shows the
        // title.
        assertEquals("https://ssyoutube.com/watch?v=vid1c", loaded(page));
        assertEquals("Palle Paata", page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void cardAndThumbnailTapsPlayTheVideoInTheEmbedPlayer() {
        VideosInCategoryActivity a = open();
        VideosCategortAdapter.MyViewHolder h = (VideosCategortAdapter.MyViewHolder) row(a, 3);
        h.card_view.performClick();
        Intent card = next(a);
        assertEquals(YoutubeEmbededPlayer.class.getName(), card.getComponent().getClassName());
        assertEquals("vid1c", card.getStringExtra("youtubeid"));
        // the activity gives the adapter player_type "api"
        h.thumbnail.performClick();
        assertEquals("vid1c", next(a).getStringExtra("youtubeid"));

        // The player loads the YouTube embed page for the id it was given.
        assertEquals("https://www.youtube.com/embed/vid1c", loaded(start(YoutubeEmbededPlayer.class, card)));
    }

    @Test
    public void otherPlayerTypeSendsTheIdAsYidWhichThePlayerAlsoPlays() {
        VideosInCategoryActivity a = open();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Position 0 is an ad row by the multiple-of-ten rule, so the plain row under test is
        // position 1.
        rv.setAdapter(new VideosCategortAdapter(a, Arrays.asList(
                new VideosCategory("Ad slot", "ad0"), new VideosCategory("Gaali Paata", "yt42")), "web"));
        VideosCategortAdapter.MyViewHolder h = (VideosCategortAdapter.MyViewHolder) row(a, 1);
        h.thumbnail.performClick();
        Intent i = next(a);
        assertEquals(YoutubeEmbededPlayer.class.getName(), i.getComponent().getClassName());
        // With a player type other than "api", the thumbnail sends the id as "yid" and leaves out
        // "youtubeid".
        assertEquals("yt42", i.getStringExtra("yid"));
        assertFalse(i.hasExtra("youtubeid"));
        // the card keeps "youtubeid" whatever the player type
        h.card_view.performClick();
        assertEquals("yt42", next(a).getStringExtra("youtubeid"));

        // The player accepts "yid" as well and loads the same embed page.
        assertEquals("https://www.youtube.com/embed/yt42", loaded(start(YoutubeEmbededPlayer.class, i)));
    }

    @Test
    public void reboundRowsShowTheBookmarkAgainAndAdRowsHoldOneBanner() {
        VideosInCategoryActivity a = open();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        VideosCategortAdapter adapter = (VideosCategortAdapter) rv.getAdapter();
        // The bookmark is written after the list was bound. Only the binds below can reflect it.
        new DatabaseHandler(a).addVideoDetails("Vennela Ratri", "vid1b", "");
        // Holders are made and bound by hand, so one holder can be rebound to several positions in
        // turn.
        VideosCategortAdapter.MyViewHolder plain = (VideosCategortAdapter.MyViewHolder) adapter.createViewHolder(rv, 1);
        VideosCategortAdapter.AdsViewHolder ad = (VideosCategortAdapter.AdsViewHolder) adapter.createViewHolder(rv, 0);
        adapter.onBindViewHolder(plain, 1);
        adapter.onBindViewHolder(ad, 1);
        // Binding at position 1 finds the title in the database and hides the bookmark. Rebinding
        // the same holder at 3 must show it again.
        assertEquals(View.GONE, plain.iv_video_fav.getVisibility());
        adapter.onBindViewHolder(plain, 3);
        adapter.onBindViewHolder(ad, 3);
        assertEquals(View.VISIBLE, plain.iv_video_fav.getVisibility());
        assertEquals(View.VISIBLE, ad.iv_video_fav.getVisibility());
        // The ad holder was bound twice yet holds one banner, so a rebind does not stack banners.
        assertEquals(1, ad.llStartApps.getChildCount());
        // ads_type is static and read at bind time. It is set back in finally so later tests see
        // "StartApp" again.
        HomeActivity1.ads_type = "Facebook";
        try {
            adapter.onBindViewHolder(ad, 0);
            adapter.onBindViewHolder(ad, 10);
            // With "Facebook", ads go into fb_banner_container, and two binds still leave one
            // child there.
            assertEquals(1, ad.fb_banner_container.getChildCount());
        } finally {
            HomeActivity1.ads_type = "StartApp";
        }
    }
}
