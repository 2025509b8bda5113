/*
 * Binds each adapter in the list to real views inside a VideosInCategoryActivity and checks the
 * text each row shows. It also taps rows and checks the intents those taps start. Recycler
 * adapters replace the activity's own adapter, and list-style adapters get a new AdapterView added
 * to the activity's content. Each binding is measured and laid out at a fixed size so every row
 * exists before it is read or clicked. Robolectric's shadow of the host records the started
 * activities, and each getNextStartedActivity call consumes one of them in order.
 */
package com.prirelor.unused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.activities.VideosInCategoryActivity;
import com.prirelor.adapter.CommentsAdapter;
import com.prirelor.adapter.CustomAdapter;
import com.prirelor.adapter.GridViewImageAdapter;
import com.prirelor.adapter.ListAdapter;
import com.prirelor.adapter.OnlineGridViewImageAdapter;
import com.prirelor.adapters.LatestOffersRVAdapter;
import com.prirelor.adapters.NewsPapersAdapter;
import com.prirelor.adapters.NotificationVideosAdapter;
import com.prirelor.adapters.SavedOffersRVAdapter;
import com.prirelor.adapters.StoreRVAdapter;
import com.prirelor.entities.Album;
import com.prirelor.entities.Deals;
import com.prirelor.entities.News1;
import com.prirelor.entities.Services;
import com.prirelor.entities.Stores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each part bound with two or more items in the list of a VideosInCategoryActivity whose feed is absent. */
@RunWith(RobolectricTestRunner.class)
public class UnusedAdaptersTest {

    /**
     * Base of every deal link. The deal, share and open assertions all compare against this prefix
     * plus a suffix.
     */
    private static final String GO = "https://deals-host.example/go/";
    /**
     * Base for the host's feed, the notification feed and the thumbnails. The host is started on
     * an absent feed under it, so its list is left for the adapters under test.
     */
    private static final String VIDEOS = "https://video-host.example/HindiMovieTalkies/";
    /**
     * Holds the views under test. Its shadow records the activities their taps start.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The server must run before the activity is built, because building it already sends the
        // feed request.
        TestSupport.startServer();
        Intent intent = new Intent().putExtra("cid", "none").putExtra("title", "Host")
                .putExtra("url", VIDEOS + "Json/absent-").putExtra("from", "dash");
        // visible() attaches the window, which the popup menu and the added AdapterViews need.
        host = Robolectric.buildActivity(VideosInCategoryActivity.class, intent).setup().visible().get();
        // Lets pending startup work run before a test puts in its own adapter.
        TestSupport.settle(50);
    }

    /**
     * Reuses the activity's recycler view, so its layout manager is already set. Without the
     * layout pass no view holders exist and row() would fail.
     */
    private RecyclerView bind(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = host.findViewById(R.id.recycler_view);
        rv.setAdapter(adapter);
        return layout(rv);
    }

    /**
     * Exact 480 by 2000 specs make the size independent of the screen. The height is large enough
     * for the two or three rows of each list to be laid out at once.
     */
    private static <V extends View> V layout(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
        return v;
    }

    /**
     * Only rows laid out by layout() have a holder. Any other position gives null, and reading
     * itemView then throws.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the child view and returns the activity that click started. It returns null if the
     * click started nothing.
     */
    private Intent tapped(View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Every screen a row opens must carry the title, the url and "from" set to "dash".
     */
    private static void assertOpens(Class<?> screen, String title, String url, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals("dash", intent.getStringExtra("from"));
    }

    /**
     * Post times are Unix seconds relative to now. 150 s gives "2 min. ago" (150/60 = 2 whole
     * minutes), and 3·86400+100 s gives "3 days ago". The arguments run image, link, time, old
     * price, new price, store and title.
     */
    private static List<Deals> deals() {
        long now = System.currentTimeMillis() / 1000;
        return new ArrayList<>(Arrays.asList(
                new Deals("deals/phone.jpg", GO + "phone", "" + (now - 150), "125000", "100000", "Mobile Store", "Phone X"),
                new Deals("deals/shoes.jpg", GO + "shoes", "" + (now - 3 * 86400 - 100), "999", "667", "Shoe Mart", "Running shoes")));
    }

    @Test
    public void dealRowsShowPricesDiscountAgeAndOpenTheDealOrItsMenu() {
        // For the first deal, 125000 down to 100000 is 25000/125000 = 20% off. For the second, 999
        // down to 667 is 332/999 ≈ 33.2%, shown as "33%".
        RecyclerView rv = bind(new LatestOffersRVAdapter(deals(), host));
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("₹100,000", text(first, R.id.tvNewPrice));
        assertEquals("₹125,000", text(first, R.id.tvOldPrice));
        // The old price is crossed out by the strike-through paint flag, not by its text.
        assertTrue((((TextView) first.findViewById(R.id.tvOldPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("20%", text(first, R.id.tvOffer));
        assertEquals("2 min. ago", text(first, R.id.tvPosted));
        assertEquals("33%", text(second, R.id.tvOffer));
        assertEquals("3 days ago", text(second, R.id.tvPosted));
        assertEquals("Shoe Mart", text(second, R.id.tvStore));
        // The progress view goes GONE once the row's image request ends. Waiting for it keeps the
        // image load from running into later steps.
        assertTrue(TestSupport.waitFor(() -> first.findViewById(R.id.progress).getVisibility() == View.GONE));
        assertOpens(DetailsPageActivity.class, "Shoe Mart", GO + "shoes", tapped(second, R.id.cv));

        // The options view opens a popup menu whose item 0 reads "Get Deal". Item 1 starts a
        // chooser, and the send intent sits inside it under EXTRA_INTENT.
        second.findViewById(R.id.textViewOptions).performClick();
        PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        // The popup's ListView has no children until it is laid out, so getChildAt would return
        // null for performItemClick.
        ListView menu = layout(find(popup.getContentView(), ListView.class));
        assertEquals("Get Deal", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Running shoes", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(GO + "shoes", share.getStringExtra(Intent.EXTRA_TEXT));
        // The share was consumed above, so the next started activity is the one from "Get Deal".
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertOpens(DetailsPageActivity.class, "Shoe Mart", GO + "shoes", shadowOf(host).getNextStartedActivity());
    }

    /**
     * Depth-first search that returns the view itself if it matches, else the first match in child
     * order. It returns null when nothing in the tree matches.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void savedOfferRemovesItsRowAndTheNextOpensItsDeal() {
        SavedOffersRVAdapter adapter = new SavedOffersRVAdapter(deals(), host);
        RecyclerView rv = bind(adapter);
        assertEquals("₹125,000", text(row(rv, 0), R.id.tvOldPrice));
        assertEquals("33%", text(row(rv, 1), R.id.tvOffer));
        assertTrue(TestSupport.waitFor(() -> row(rv, 1).findViewById(R.id.progress).getVisibility() == View.GONE));
        row(rv, 0).findViewById(R.id.textViewOptions).performClick();
        layout(rv);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Running shoes", text(row(rv, 0), R.id.tvDealTitle));
        assertOpens(DetailsPageActivity.class, "Shoe Mart", GO + "shoes", tapped(row(rv, 0), R.id.cv));
    }

    @Test
    public void storeRowShowsItsTypeAndImageAndOpensTheStore() {
        // Stores take image, link and type. A tap opens the store with its type as the title.
        RecyclerView rv = bind(new StoreRVAdapter(Arrays.asList(
                new Stores("stores/fashion.png", "https://stores.example/go/fashion", "Fashion"),
                new Stores("stores/mobiles.png", "https://stores.example/go/mobiles", "Mobiles")), host));
        assertEquals("Fashion", text(row(rv, 0), R.id.tv_type));
        assertTrue(TestSupport.waitFor(() -> row(rv, 1).findViewById(R.id.progress).getVisibility() == View.GONE));
        assertOpens(DetailsPageActivity.class, "Mobiles", "https://stores.example/go/mobiles", tapped(row(rv, 1), R.id.cv));
    }

    @Test
    public void newspaperButtonAndCardOpenThePaperFromItsFolder() {
        // A paper opens from both its title button and its card, with the paper's name as the
        // title.
        RecyclerView rv = bind(new NewsPapersAdapter(Arrays.asList(
                new Services("https://papers.example/daily", "Daily Paper", "news"),
                new Services("https://papers.example/evening", "Evening Paper", "news")), host));
        assertEquals("Daily Paper", text(row(rv, 0), R.id.btnTitle));
        assertOpens(DetailsPageActivity.class, "Daily Paper", "https://papers.example/daily", tapped(row(rv, 0), R.id.btnTitle));
        assertOpens(DetailsPageActivity.class, "Evening Paper", "https://papers.example/evening", tapped(row(rv, 1), R.id.cv));
    }

    @Test
    public void commentRowsShowNameAndCommentWithAnAdSlotForNull() {
        // A null entry still takes a position, and its row shows the ad text. The list keeps three
        // rows, so "Sita" stays at position 2.
        RecyclerView rv = bind(new CommentsAdapter(Arrays.asList(
                new News1("Ravi", "Nice quote", ""), null, new News1("Sita", "Lovely words", "")), host));
        assertEquals("Ravi", text(row(rv, 0), R.id.tvName));
        assertEquals("Adloaded...", text(row(rv, 1), R.id.test));
        assertEquals("Lovely words", text(row(rv, 2), R.id.tvComment));
    }

    @Test
    public void notificationVideoAlbumOpensItsVideosWhichLoad() {
        // Albums take name, id and thumbnail. Both the card and the thumbnail open the album with
        // its numeric id as the string extra "cid".
        RecyclerView rv = bind(new NotificationVideosAdapter(host, Arrays.asList(
                new Album("Interviews", 41, VIDEOS + "thumb-41.jpg"), new Album("Songs", 42, VIDEOS + "thumb-42.jpg")),
                VIDEOS + "Json/videos-"));
        assertEquals("Songs", text(row(rv, 1), R.id.title));
        assertTrue(TestSupport.waitFor(() -> row(rv, 0).findViewById(R.id.progress).getVisibility() == View.GONE));
        // A card tap on album 42 is checked here. The thumbnail tap below is checked against the
        // full set of extras.
        assertEquals("42", tapped(row(rv, 1), R.id.card_view).getStringExtra("cid"));
        Intent open = tapped(row(rv, 0), R.id.thumbnail);
        assertOpens(VideosInCategoryActivity.class, "Interviews", VIDEOS + "Json/videos-", open);
        assertEquals("41", open.getStringExtra("cid"));
        // Building the opened screen from the same intent proves that the url and cid it carries
        // load a feed of two videos.
        Activity videos = Robolectric.buildActivity(VideosInCategoryActivity.class, open).setup().get();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
    }

    /**
     * The bound lets setAdapter take a BaseAdapter. Adding the view to the host gives it a window
     * and a parent before layout.
     */
    private <T extends AdapterView<? super BaseAdapter>> T grid(T view, BaseAdapter adapter) {
        view.setAdapter(adapter);
        host.addContentView(view, new ViewGroup.LayoutParams(480, 2000));
        return layout(view);
    }

    @Test
    public void fontPreviewDrawsSampleTextInEachFont() {
        // Each font path gives one TextView row that shows "Sample Text" in that font. The shadow
        // typeface's family name holds the file name.
        ListView list = grid(new ListView(host), new ListAdapter(host, new String[]{"fonts/robotothin.ttf", "fonts/mallanna.ttf"}));
        TextView first = (TextView) list.getChildAt(0), second = (TextView) list.getChildAt(1);
        assertEquals("Sample Text", second.getText().toString());
        assertTrue(shadowOf(first.getTypeface()).getFontDescription().getFamilyName().contains("robotothin"));
        assertTrue(shadowOf(second.getTypeface()).getFontDescription().getFamilyName().contains("mallanna"));
    }

    private static Bitmap bitmap(ImageView cell) {
        return ((BitmapDrawable) cell.getDrawable()).getBitmap();
    }

    @Test
    public void bitmapAndUrlGridsSizeCellsByTypeAndGalleryShowsSquares() {
        // One bitmap is 40×30 (wide) and the other 30×40 (tall). Both get the same cell size, so
        // the height follows the adapter's type, not the bitmap's shape.
        Bitmap[] bitmaps = {Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)};
        // Expected heights for a 200-wide cell: portrait 260, landscape 153, square 200.
        int[][] types = {{GridViewImageAdapter.TYPE_PORTRAIT, 260}, {GridViewImageAdapter.TYPE_LANDSCAPE, 153},
                {GridViewImageAdapter.TYPE_SQUARE, 200}};
        for (int[] type : types) {
            GridViewImageAdapter local = new GridViewImageAdapter(host, 200, type[0]);
            local.addAll(Arrays.asList(bitmaps));
            ImageView cell = (ImageView) grid(new GridView(host), local).getChildAt(1);
            assertEquals(200, cell.getLayoutParams().width);
            assertEquals(type[1], cell.getLayoutParams().height);
            // Cell 1 shows the second bitmap itself, not a copy, so the adapter keeps the order it
            // was given.
            assertSame(bitmaps[1], bitmap(cell));

            OnlineGridViewImageAdapter online = new OnlineGridViewImageAdapter(host, 200, type[0]);
            online.addAll(Arrays.asList(VIDEOS + "thumb-41.jpg", VIDEOS + "thumb-42.jpg"));
            // The url adapter sizes cells the same way as the bitmap one. Its drawable arrives
            // later, once the image is fetched.
            ImageView ocell = (ImageView) grid(new GridView(host), online).getChildAt(0);
            assertEquals(type[1], ocell.getLayoutParams().height);
            assertTrue(TestSupport.waitFor(() -> ocell.getDrawable() != null));
        }

        // The gallery shows each bitmap in a 100-high cell stretched with FIT_XY, in the order of
        // the array.
        Gallery gallery = grid(new Gallery(host), new CustomAdapter(host, bitmaps));
        ImageView cell = (ImageView) gallery.getChildAt(0);
        assertEquals(100, cell.getLayoutParams().height);
        assertEquals(ImageView.ScaleType.FIT_XY, cell.getScaleType());
        assertSame(bitmaps[0], bitmap(cell));
        assertSame(bitmaps[1], bitmap((ImageView) gallery.getChildAt(1)));
    }
}
