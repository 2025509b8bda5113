package com.prirelor.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.prirelor.App;
import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.activities.YoutubeEmbededPlayer;
import com.prirelor.adapter.NewHomeAdapter;
import com.prirelor.fragments.HomeNotificationFragment;
import com.prirelor.model.RecycleViewModel;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Page 1 of HomeActivity1: the dashboard feed listed with NewHomeAdapter. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static final String FEED = "https://content-host.example/Jsons/dashboard.json";

    private final CountDownLatch gate = new CountDownLatch(1);
    private String body;
    private volatile Request<?> feed;
    private RequestQueue queue;

    /** App gets a queue that holds the dashboard feed until the gate opens (then answers body; "" times out). */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        BasicNetwork real = new BasicNetwork(new HurlStack());
        queue = new RequestQueue(new NoCache(), request -> {
            if (request.getUrl().equals(FEED)) {
                feed = request;
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if ("".equals(body)) {
                    throw new TimeoutError();
                }
                if (body != null) {
                    return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return real.performRequest(request);
        });
        queue.start();
        Field f = App.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        f.set(App.getInstance(), queue);
    }

    @After
    public void tearDown() {
        gate.countDown();
        queue.stop();
    }

    private static HomeActivity1 start() {
        HomeActivity1 a = Robolectric.buildActivity(HomeActivity1.class).setup().get();
        HomeActivity1.viewPager.setCurrentItem(1, false);
        TestSupport.settle(0);
        return a;
    }

    private static View page(HomeActivity1 a) {
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeNotificationFragment) {
                return ((HomeNotificationFragment) f).getView();
            }
        }
        throw new AssertionError("no dashboard page");
    }

    private static DialogFragment dialog(HomeActivity1 a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    private static String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private static Intent tapImage(HomeActivity1 a, RecyclerView rv, int pos) {
        row(rv, pos).itemView.findViewById(R.id.ivImg).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsLoadingDialogUntilTheFeedArrivesThenEachCardOpensItsScreen() {
        HomeActivity1 a = start();
        assertTrue(dialog(a).getDialog().isShowing());
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.tvLoading).getVisibility());

        gate.countDown();
        RecyclerView rv = page(a).findViewById(R.id.rv);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        assertNull(dialog(a));
        assertEquals(View.GONE, page(a).findViewById(R.id.tvLoading).getVisibility());
        assertEquals(3, rv.getAdapter().getItemCount());

        RecyclerView.ViewHolder textRow = row(rv, 0);
        assertEquals("Monsoon Travel Tips", text(textRow, R.id.tvTitle));
        assertEquals("Text", text(textRow, R.id.tvContentType));
        assertEquals(View.GONE, textRow.itemView.findViewById(R.id.ivPlay).getVisibility());
        Intent i = tapImage(a, rv, 0);
        assertEquals(DetailsPageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://content-host.example/Dash/pages/text-1.html", i.getStringExtra("url"));
        assertEquals("Monsoon Travel Tips", i.getStringExtra("title"));

        RecyclerView.ViewHolder imageRow = row(rv, 1);
        assertEquals("Image", text(imageRow, R.id.tvContentType));
        i = tapImage(a, rv, 1);
        assertEquals(GalleryImagesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://content-host.example/DashQuotes/Json/gallery-images-", i.getStringExtra("url"));
        assertEquals("7", i.getStringExtra("id"));
        assertEquals("DashQuotes/", i.getStringExtra("folder"));
        assertEquals("https://content-host.example/", i.getStringExtra("server"));

        RecyclerView.ViewHolder videoRow = row(rv, 2);
        assertEquals("Video", text(videoRow, R.id.tvContentType));
        assertEquals(View.VISIBLE, videoRow.itemView.findViewById(R.id.ivPlay).getVisibility());
        i = tapImage(a, rv, 2);
        assertEquals(YoutubeEmbededPlayer.class.getName(), i.getComponent().getClassName());
        assertEquals("vidA1b2C3d", i.getStringExtra("youtubeid"));
    }

    @Test
    public void aRowLackingAKeyShowsTheErrorToastAndNoList() {
        body = "{\"data\":[{\"ctype\":0,\"title\":\"T\",\"imgurl\":\"u\",\"cid\":\"1\",\"folder\":\"\",\"slink\":\"s\"},"
                + "{\"ctype\":2,\"title\":\"No link\",\"imgurl\":\"u\",\"cid\":\"2\",\"folder\":\"\"}]}";
        gate.countDown();
        HomeActivity1 a = start();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("ErrorNo value for slink")));
        assertNull(dialog(a));
        assertNull(((RecyclerView) page(a).findViewById(R.id.rv)).getAdapter());
    }

    @Test
    public void aFeedThatTimesOutClosesTheDialogWithAMessageAndRetriesAtTheSameTimeout() throws Exception {
        body = "";
        gate.countDown();
        HomeActivity1 a = start();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("Server Down.")));
        assertNull(dialog(a));
        assertEquals(View.GONE, page(a).findViewById(R.id.tvLoading).getVisibility());
        RetryPolicy retries = feed.getRetryPolicy();
        retries.retry(new TimeoutError());
        assertEquals(20000, retries.getCurrentTimeout());
    }

    @Test
    public void aFeedArrivingWhileTheHomeIsInTheBackgroundIsListedOnReturn() {
        ActivityController<HomeActivity1> c = Robolectric.buildActivity(HomeActivity1.class).setup();
        c.pause().stop().saveInstanceState(new Bundle());
        gate.countDown();
        RecyclerView rv = page(c.get()).findViewById(R.id.rv);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        c.start().resume();
        assertNull(dialog(c.get()));
    }

    @Test
    public void anUnknownCtypeGetsNoViewTypeOrHolderWhileKnownRowsKeepTheirs() {
        ArrayList<RecycleViewModel> list = new ArrayList<>(Arrays.asList(
                new RecycleViewModel(2, "Song", "u", "1", "", "yid"),
                new RecycleViewModel(5, "Poll", "u", "2", "", "s")));
        NewHomeAdapter adapter = new NewHomeAdapter(list, RuntimeEnvironment.getApplication());
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(-1, adapter.getItemViewType(1));
        assertNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)));
    }
}
