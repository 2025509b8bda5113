/*
 * Robolectric tests of the nine home strips of HomeActivity1. Each strip is a container holding a
 * list, a loading view, a title and a more link. STRIPS and FEEDS are parallel arrays: index i
 * pairs a strip with the feed URL it reads, and tests key reply bodies by these URLs through
 * TestSupport.answer. The tests check each strip's adapter and row count and what its taps and
 * more links open or switch to. They also check how strips behave on a row missing a key, on empty
 * data, and on replies that arrive after the strips are gone.
 */
package com.prirelor.home;

import static com.prirelor.home.HomeScreens.loading;
import static com.prirelor.home.HomeScreens.row;
import static com.prirelor.home.HomeScreens.rv;
import static com.prirelor.home.HomeScreens.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.activities.MoreNewsActivity;
import com.prirelor.activities.OtherApps;
import com.prirelor.activities.VideosInCategoryActivity;
import com.prirelor.adapters.HealthAdapter;
import com.prirelor.adapters.HomeOthersAppsAdapter;
import com.prirelor.adapters.MovieAdapter;
import com.prirelor.adapters.SciTechAdapter;
import com.prirelor.adapters.VideosAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home strips of HomeActivity1: their lists, taps, "more" links and feed errors. */
@RunWith(RobolectricTestRunner.class)
public class HomeStripsTest {

    /**
     * Order matters: it must match FEEDS and the expected arrays in eachStripListsItsFeed, which
     * are read by the same index.
     */
    static final int[] STRIPS = {R.id.flHealth, R.id.flNews, R.id.flCinema, R.id.flVideo, R.id.flMovies,
            R.id.flVideos, R.id.flComedies, R.id.flVideoSongs, R.id.flOtherApps};
    /**
     * FEEDS[4] is the Movies feed, which emptyDataKeepsTheLoadingView gives its own body.
     */
    static final String[] FEEDS = {
            "https://content.example/RSSNews/Json/telugu-home-Politics.json",
            "https://content.example/RSSNews/Json/telugu-home-LifeStyle.json",
            "https://primary-feed.example/RSSNews/Json/telugu-home-MovieNews.json",
            "https://content-host.example/RSSNews/Json/telugu-home-Photos.json",
            "https://content.example/TeluguMovieTalkies/HomeJson/Movies.json",
            "https://feeds.example/Jsons/dashboard.json",
            "https://primary-feed.example/ComedyZone/HomeJson/Comedies.json",
            "https://feeds.example/VideoSongs/HomeJson/VideoSongs.json",
            "https://apps-host.example/OtherApps/other-apps.json"};

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Drops queued bodies and latches so they don't reach the next test.
        TestSupport.resetQueue();
    }

    private HomeActivity1 home() {
        return Robolectric.buildActivity(HomeActivity1.class).setup().get();
    }

    /**
     * Builds the activity and blocks until every strip has an adapter. waitForList fails if any
     * strip never fills.
     */
    private HomeActivity1 homeWithLists() {
        HomeActivity1 a = home();
        for (int strip : STRIPS) {
            waitForList(rv(a, strip));
        }
        return a;
    }

    @Test
    public void eachStripListsItsFeed() {
        HomeActivity1 a = homeWithLists();
        // Entries line up with STRIPS by index. For example, index 4 (flMovies) expects
        // MovieAdapter, 2 rows and first title Family Dramas, and index 8 (flOtherApps) expects
        // four apps.
        Class<?>[] adapters = {HealthAdapter.class, SciTechAdapter.class, VideosAdapter.class, VideosAdapter.class,
                MovieAdapter.class, MovieAdapter.class, MovieAdapter.class, MovieAdapter.class, HomeOthersAppsAdapter.class};
        // the four video feeds hold one ctype "1" row each, which is left out
        int[] counts = {2, 2, 2, 2, 2, 2, 2, 2, 4};
        String[] firstTitles = {"Assembly passes the water bill", "Five breakfasts for busy mornings",
                "Teaser of the festival film is out", "Heroine at the film awards", "Family Dramas", "Short Films",
                "Comedy Scenes", "Melody Songs", "Telugu Quotes"};
        for (int i = 0; i < STRIPS.length; i++) {
            RecyclerView list = rv(a, STRIPS[i]);
            assertEquals(adapters[i], list.getAdapter().getClass());
            // The feed URL is the assertion message, so a wrong count names its feed.
            assertEquals(FEEDS[i], counts[i], list.getAdapter().getItemCount());
            // A filled strip hides its loading view.
            assertEquals(View.GONE, loading(a, STRIPS[i]).getVisibility());
            RecyclerView.ViewHolder first = row(list, 0);
            TextView title = first.itemView.findViewById(R.id.title);
            assertEquals(firstTitles[i], title.getText().toString());
        }
        RecyclerView movies = rv(a, R.id.flMovies);
        MovieAdapter.MyViewHolder second = row(movies, 1);
        assertEquals("Action Hits", second.title.getText().toString());
        // the row's image arrived from the url the feed gives
        assertTrue(TestSupport.waitFor(() -> second.progressBar.getVisibility() == View.GONE));
    }

    @Test
    public void tappingRowsOpensTheirScreens() {
        HomeActivity1 a = homeWithLists();

        // The News strip's row 1 is tapped through card_view1. Its details intent carries the
        // row's page link, which DetailsPageActivity then loads in its WebView and titles its
        // action bar with.
        SciTechAdapter.MyViewHolder news = row(rv(a, R.id.flNews), 1);
        news.card_view1.performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsPageActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Monsoon skin care at home", details.getStringExtra("title"));
        assertEquals("home", details.getStringExtra("from"));
        String link = "https://content.example/RSSNews/pages/lifestyle-2.html";
        assertEquals(link, details.getStringExtra("url"));
        DetailsPageActivity page = Robolectric.buildActivity(DetailsPageActivity.class, details).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Monsoon skin care at home", page.getSupportActionBar().getTitle().toString());

        // A comedy category starts VideosInCategoryActivity with its cid and a url prefix ending
        // in videos-.
        MovieAdapter.MyViewHolder comedy = row(rv(a, R.id.flComedies), 1);
        comedy.card_view.performClick();
        Intent videos = shadowOf(a).getNextStartedActivity();
        assertEquals(VideosInCategoryActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("32", videos.getStringExtra("cid"));
        assertEquals("Village Comedy", videos.getStringExtra("title"));
        assertEquals("https://content.example/ComedyZone/Json/videos-", videos.getStringExtra("url"));

        // The third app's thumbnail opens a view intent on a market details link for that app's
        // package.
        HomeOthersAppsAdapter.MyViewHolder app = row(rv(a, R.id.flOtherApps), 2);
        app.thumbnail.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.wallpapers", store.getDataString());
    }

    @Test
    public void moreOpensLongerFeedsOrSwitchesPages() {
        HomeActivity1 a = homeWithLists();
        // Each of these four strips' more links starts MoreNewsActivity, titled with the strip
        // header. The longer feed has three rows: row 0 draws in card_view and hides card_view1,
        // and row 2 hides card_view and shows its title in title1.
        int[] newsStrips = {R.id.flHealth, R.id.flNews, R.id.flCinema, R.id.flVideo};
        String[] lastTitles = {"Panchayat polls in March", "Walking thirty minutes a day",
                "Audio launch set for Sunday", "Celebrities at the premiere"};
        for (int i = 0; i < newsStrips.length; i++) {
            a.findViewById(newsStrips[i]).findViewById(R.id.tvMore).performClick();
            Intent more = shadowOf(a).getNextStartedActivity();
            assertEquals(MoreNewsActivity.class.getName(), more.getComponent().getClassName());
            TextView header = a.findViewById(newsStrips[i]).findViewById(R.id.tvTitle);
            assertEquals(header.getText().toString(), more.getStringExtra("title"));
            assertEquals("home", more.getStringExtra("from"));
            MoreNewsActivity m = Robolectric.buildActivity(MoreNewsActivity.class, more).setup().get();
            RecyclerView list = m.findViewById(R.id.recycler_view);
            waitForList(list);
            assertEquals(3, list.getAdapter().getItemCount());
            SciTechAdapter.MyViewHolder top = row(list, 0);
            assertEquals(View.VISIBLE, top.card_view.getVisibility());
            assertEquals(View.GONE, top.card_view1.getVisibility());
            SciTechAdapter.MyViewHolder last = row(list, 2);
            assertEquals(View.GONE, last.card_view.getVisibility());
            assertEquals(lastTitles[i], last.title1.getText().toString());
        }

        int[] pageStrips = {R.id.flMovies, R.id.flVideos, R.id.flComedies, R.id.flVideoSongs};
        // These strips' more links switch the static pager instead: Movies and Videos both go to
        // page 4, Comedies to 5, Video Songs to 6. The pager is set to 0 before each tap, so every
        // switch is visible.
        int[] pages = {4, 4, 5, 6};
        for (int i = 0; i < pageStrips.length; i++) {
            HomeActivity1.viewPager.setCurrentItem(0);
            a.findViewById(pageStrips[i]).findViewById(R.id.tvMore).performClick();
            assertEquals(pages[i], HomeActivity1.viewPager.getCurrentItem());
        }

        HomeActivity1.viewPager.setCurrentItem(0);
        // Other Apps opens its own screen rather than a page.
        a.findViewById(R.id.flOtherApps).findViewById(R.id.tvMore).performClick();
        Intent apps = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherApps.class.getName(), apps.getComponent().getClassName());
    }

    @Test
    public void rowMissingAKeyShowsTheErrorAndListsNothing() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        for (String feed : FEEDS) {
            // Every feed gets one row with a name but no title, so every strip's parse fails.
            bodies.put(feed, "{\"data\":[{\"name\":\"no title here\"}]}");
        }
        TestSupport.answer(bodies);
        HomeActivity1 a = home();
        // Waits for one toast per strip; the latest carries the JSON error text. After that, no
        // strip has an adapter and every loading view stays shown.
        assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() >= STRIPS.length));
        assertEquals("No value for title", ShadowToast.getTextOfLatestToast());
        for (int strip : STRIPS) {
            assertNull(rv(a, strip).getAdapter());
            assertEquals(View.VISIBLE, loading(a, strip).getVisibility());
        }
    }

    @Test
    public void emptyDataKeepsTheLoadingView() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        for (String feed : FEEDS) {
            // An empty data array leaves a strip without an adapter, with its loading view showing
            // and no toast.
            bodies.put(feed, "{\"data\":[]}");
        }
        // a movies feed of other rows only is listed as an empty row
        bodies.put(FEEDS[4], "{\"data\":[{\"title\":\"Posters\",\"folder\":\"F\",\"cid\":\"1\",\"imgurl\":\"i.jpg\",\"ctype\":\"1\"}]}");
        TestSupport.answer(bodies);
        HomeActivity1 a = home();
        // Movies is then the only strip that differs: it gets an adapter of 0 rows and hides its
        // loading view.
        waitForList(rv(a, R.id.flMovies));
        // Lets the other strips' replies be handled before checking that they stay without
        // adapters.
        TestSupport.settle(500);
        assertEquals(0, rv(a, R.id.flMovies).getAdapter().getItemCount());
        assertEquals(View.GONE, loading(a, R.id.flMovies).getVisibility());
        for (int strip : STRIPS) {
            if (strip != R.id.flMovies) {
                assertNull(rv(a, strip).getAdapter());
                assertEquals(View.VISIBLE, loading(a, strip).getVisibility());
            }
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingTheStripsBeforeTheirFeedsArriveCrashesNothing() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        TestSupport.answer(Collections.emptyMap(), gate);
        FragmentManager fm = home().getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            // HomeStripsFragment is nested in HomeActivity1. Removing it with commitNow takes it
            // out before the held replies are released.
            if (f instanceof HomeActivity1.HomeStripsFragment) {
                fm.beginTransaction().remove(f).commitNow();
            }
        }
        // every strip's feed now reaches a detached fragment
        gate.countDown();
        // Repeated settles let the released replies be handled. There is no assertion, so the test
        // fails only if handling them throws.
        for (int i = 0; i < 8; i++) {
            TestSupport.settle(100);
        }
    }
}
