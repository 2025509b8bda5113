/*
 * Runs the path from the home screen to a video category. It pages the home pager to page 4 and
 * finds the "Telugu Videos" button in that page's list. It follows the started intent into
 * VideosActivity and waits for its two categories. It then taps the second category and checks the
 * VideosInCategoryActivity intent it starts.
 */
package com.prirelor.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.VideosActivity;
import com.prirelor.activities.VideosInCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home page 4, a video service, its categories grid, and a category opening its videos. */
@RunWith(RobolectricTestRunner.class)
public class VideosChannelTest {

    @Test
    public void videoServiceOpensCategoriesAndACategoryOpensItsVideos() {
        TestSupport.startServer();
        // The pager is reached through the static HomeActivity1.viewPager, so it is set only after
        // this activity has been built.
        HomeActivity1 home = Robolectric.buildActivity(HomeActivity1.class).setup().get();
        // swiped page by page, as a user reaches page 4
        for (int p = 1; p <= 4; p++) {
            HomeActivity1.viewPager.setCurrentItem(p);
        }
        TestSupport.settle(0);
        // The tag is FragmentPagerAdapter's form, "android:switcher:" plus the pager id and the
        // position. Position 4 names the page reached above.
        Fragment services = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":4");
        RecyclerView homeRv = services.getView().findViewById(R.id.rv);
        // The page's adapter is set only after its feed arrives, so the test waits for it.
        assertTrue(TestSupport.waitFor(() -> homeRv.getAdapter() != null));

        // Lays out the whole list so every position has a holder to search.
        VideosInCategoryTest.layout(homeRv);
        Button channel = null;
        // Keeps the last button titled "Telugu Videos". If none exists, channel stays null and the
        // click throws.
        for (int p = 0; p < homeRv.getAdapter().getItemCount(); p++) {
            Button b = homeRv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.btnTitle);
            if (b.getText().toString().equals("Telugu Videos")) {
                channel = b;
            }
        }
        channel.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VideosActivity.class.getName(), open.getComponent().getClassName());

        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, open).setup().get();
        RecyclerView rv = videos.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        assertEquals(2, rv.getAdapter().getItemCount());
        // VideosInCategoryTest.row scrolls to the position and lays the list out, so the second
        // row has a holder.
        View second = VideosInCategoryTest.row(videos, 1).itemView;
        assertEquals("Short Films", ((TextView) second.findViewById(R.id.title)).getText().toString());

        second.findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideosInCategoryActivity.class.getName(), next.getComponent().getClassName());
        // The category's id and name go on as "cid" and "title", with the same feed url that
        // VideosInCategoryTest opens.
        assertEquals("2", next.getStringExtra("cid"));
        assertEquals("Short Films", next.getStringExtra("title"));
        assertEquals(VideosInCategoryTest.URL, next.getStringExtra("url"));
    }
}
