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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.GalleryImagesActivity;
import com.prirelor.fragments.HomeFragment1;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The quotes page (HomeActivity1 page 2): list through Retrofit, like, WhatsApp, share, open. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    static final String FEED = "https://quotes-server.example/GodsTeluguWishes/home-images.json";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static RecyclerView list(HomeFragment1 f) {
        return f.getView().findViewById(R.id.rv);
    }

    private static TextView text(RecyclerView.ViewHolder h, int id) {
        return h.itemView.findViewById(id);
    }

    @Test
    public void listLoadsOnceWhenThePageIsFirstShown() {
        HomeFragment1 f = Quotes.page(1, HomeFragment1.class);
        TestSupport.settle(500);
        assertNull("not asked while off screen", list(f).getAdapter());

        HomeActivity1.viewPager.setCurrentItem(2);
        RecyclerView.ViewHolder h = Quotes.row(list(f), 0);
        RecyclerView.Adapter<?> adapter = list(f).getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals("Morning Blessings", text(h, R.id.tv).getText().toString());
        assertEquals("5", text(h, R.id.tvLCnt).getText().toString());
        assertEquals("2", text(h, R.id.tvWCnt).getText().toString());
        assertEquals(View.GONE, f.getView().findViewById(R.id.tvLoading).getVisibility());
        assertTrue(TestSupport.waitFor(() -> ((android.widget.ImageView) h.itemView.findViewById(R.id.iv)).getDrawable() != null));

        HomeActivity1.viewPager.setCurrentItem(3);
        HomeActivity1.viewPager.setCurrentItem(2);
        TestSupport.settle(300);
        assertSame(adapter, list(f).getAdapter());
    }

    @Test
    public void replyThatIsNot2xxLeavesTheLoadingText() {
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
    public void likeRaisesTheCountAndIsStored() throws Exception {
        int stored = Quotes.count(Quotes.get(FEED), "id", "101", "lcount");
        RecyclerView.ViewHolder h = Quotes.row(list(Quotes.page(2, HomeFragment1.class)), 0);
        View like = h.itemView.findViewById(R.id.ivLikeApp);
        int shown = Integer.parseInt(text(h, R.id.tvLCnt).getText().toString());

        like.performClick();
        assertEquals("" + (shown + 1), text(h, R.id.tvLCnt).getText().toString());
        assertFalse(like.isEnabled());
        assertTrue(TestSupport.waitFor(like::isEnabled));
        assertEquals(stored + 1, Quotes.count(Quotes.get(FEED), "id", "101", "lcount"));
    }

    @Test
    public void whatsAppRaisesTheCountAndSharesTheWatermarkedImage() throws Exception {
        int stored = Quotes.count(Quotes.get(FEED), "id", "101", "wcount");
        HomeFragment1 f = Quotes.page(2, HomeFragment1.class);
        RecyclerView.ViewHolder h = Quotes.row(list(f), 0);
        int shown = Integer.parseInt(text(h, R.id.tvWCnt).getText().toString());
        new File("/sdcard/Daily Quotes/quote-morning.jpg").delete();

        h.itemView.findViewById(R.id.ivWhatsApp).performClick();
        assertEquals("" + (shown + 1), text(h, R.id.tvWCnt).getText().toString());
        Intent inner = chosen(shadowOf(f.getActivity()));
        assertEquals("com.whatsapp", inner.getPackage());
        assertEquals(Uri.parse("file:///sdcard/Daily Quotes/quote-morning.jpg"), inner.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File("/sdcard/Daily Quotes/quote-morning.jpg").length() > 0);
        assertTrue(TestSupport.waitFor(() -> h.itemView.findViewById(R.id.ivWhatsApp).isEnabled()));
        assertEquals(stored + 1, Quotes.count(Quotes.get(FEED), "id", "101", "wcount"));
    }

    @Test
    public void shareAndFacebookShareThroughAChooser() {
        HomeFragment1 f = Quotes.page(2, HomeFragment1.class);
        RecyclerView.ViewHolder h = Quotes.row(list(f), 0);

        h.itemView.findViewById(R.id.ivShareApp).performClick();
        Intent inner = chosen(shadowOf(f.getActivity()));
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertNull(inner.getPackage());
        assertEquals(Uri.parse("file:///sdcard/Daily Quotes/quote-morning.jpg"), inner.getParcelableExtra(Intent.EXTRA_STREAM));

        h.itemView.findViewById(R.id.ivFB).performClick();
        assertEquals("com.facebook.katana", chosen(shadowOf(f.getActivity())).getPackage());
    }

    private static Intent chosen(ShadowActivity activity) {
        assertTrue(TestSupport.waitFor(() -> activity.peekNextStartedActivity() != null));
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void imageAndCardOpenTheQuoteImages() {
        HomeFragment1 f = Quotes.page(2, HomeFragment1.class);
        RecyclerView.ViewHolder h = Quotes.row(list(f), 1);
        for (int id : new int[]{R.id.iv, R.id.cv}) {
            h.itemView.findViewById(id).performClick();
            Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
            assertEquals(GalleryImagesActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("True Friendship", i.getStringExtra("title"));
            assertEquals("12", i.getStringExtra("id"));
            assertEquals("dash", i.getStringExtra("from"));
            assertEquals("https://quotes-server.example/TeluguQuotes2/Json/gallery-images-", i.getStringExtra("url"));
            assertEquals("TeluguQuotes2/", i.getStringExtra("folder"));
            assertEquals("https://quotes-server.example/", i.getStringExtra("server"));
            assertEquals(1, i.getIntExtra("sel_pos", -1));
        }
    }
}
