package com.prirelor.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.DetailsPageActivity;
import com.prirelor.database.DatabaseHandler;
import com.prirelor.fragments.AtoZServiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page 6 of HomeActivity1: the bookmarked section and the sections of the A-Z feed. */
@RunWith(RobolectricTestRunner.class)
public class AtoZServicesTest {

    private HomeActivity1 a;
    private RecyclerView sections;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private void open() {
        a = Robolectric.buildActivity(HomeActivity1.class).setup().get();
        HomeActivity1.viewPager.setCurrentItem(6, false);
        TestSupport.settle(0);
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AtoZServiceFragment) {
                sections = ((AtoZServiceFragment) f).getView().findViewById(R.id.rv);
            }
        }
        assertTrue(TestSupport.waitFor(() -> AtoZServiceFragment.sectionModelArrayList.size() == 3));
    }

    /** Lays the sections out and returns the section row at pos. */
    private View section(int pos) {
        sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sections.layout(0, 0, 1080, 1920);
        return sections.findViewHolderForAdapterPosition(pos).itemView;
    }

    private RecyclerView items(int pos) {
        return section(pos).findViewById(R.id.item_recycler_view);
    }

    private View item(int pos, int index) {
        return items(pos).findViewHolderForAdapterPosition(index).itemView;
    }

    private static String label(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int icon(int pos, int index) {
        return shadowOf(item(pos, index).findViewById(R.id.myiv).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsBookmarksThenFeedSectionsAndItemsOpenTheirPage() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addMyFavDetails("Post Office", "https://feeds.example/A2Z/images/bank-2.png", "https://feeds.example/A2Z/pages/bank-2.html");
        open();

        assertEquals("Book Marked", label(section(0), R.id.section_label));
        assertEquals(1, items(0).getAdapter().getItemCount());
        assertEquals("Post Office", label(item(0, 0), R.id.item_label));
        assertEquals(R.drawable.ic_faved, icon(0, 0));
        assertEquals("Banking", label(section(1), R.id.section_label));
        assertEquals(2, items(1).getAdapter().getItemCount());
        assertEquals("Loan Office", label(item(1, 1), R.id.item_label));
        assertEquals(R.drawable.ic_unfaved, icon(1, 1));
        assertEquals("Travel", label(section(2), R.id.section_label));

        item(2, 0).findViewById(R.id.item_label).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsPageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://feeds.example/A2Z/pages/travel-1.html", i.getStringExtra("url"));
        assertEquals("Bus Tickets", i.getStringExtra("title"));
        item(1, 0).findViewById(R.id.iv).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsPageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://feeds.example/A2Z/pages/bank-1.html", i.getStringExtra("url"));
    }

    @Test
    public void bookmarkTapAddsTheItemToSectionZeroAndASecondTapRemovesIt() {
        open();
        DatabaseHandler db = new DatabaseHandler(a);
        assertEquals(0, items(0).getAdapter().getItemCount());

        item(1, 0).findViewById(R.id.myiv).performClick();
        assertTrue(db.isAlreadyMyFav("Savings Bank"));
        assertEquals(3, AtoZServiceFragment.sectionModelArrayList.size());
        assertEquals("Banking", label(section(1), R.id.section_label));
        assertEquals(1, items(0).getAdapter().getItemCount());
        assertEquals("Savings Bank", label(item(0, 0), R.id.item_label));
        assertEquals(R.drawable.ic_faved, icon(1, 0));

        item(1, 0).findViewById(R.id.myiv).performClick();
        assertFalse(db.isAlreadyMyFav("Savings Bank"));
        assertEquals(0, items(0).getAdapter().getItemCount());
        assertEquals(R.drawable.ic_unfaved, icon(1, 0));
    }
}
