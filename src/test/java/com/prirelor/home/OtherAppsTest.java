/*
 * Robolectric test of the OtherApps screen. The screen reads apps from the served feed into an
 * OtherAppsAdapter of app rows and ad rows. The test checks the row count and the ad row's view
 * type and layout. It also checks that rebinding an ad row leaves a single banner view for each ad
 * type, and that tapping an app row or its install button opens that app's store link.
 */
package com.prirelor.home;

import static com.prirelor.home.HomeScreens.row;
import static com.prirelor.home.HomeScreens.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.OtherApps;
import com.prirelor.adapters.OtherAppsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Other Apps screen: the apps of other-apps.json with ad rows, each opening its store page. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void listsAppsWithAdRowsAndOpensTheStore() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OtherApps.class).putExtra("from", "dash");
        OtherApps a = Robolectric.buildActivity(OtherApps.class, start).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitForList(list);
        // four apps, an ad row after the third
        assertEquals(5, list.getAdapter().getItemCount());
        // View type 0 marks the ad row at position 3. Positions 0 to 2 and 4 are apps, so position
        // 4 is the fourth app.
        assertEquals(0, list.getAdapter().getItemViewType(3));
        OtherAppsAdapter.AdsViewHolder ad = row(list, 3);
        assertNull(ad.itemView.findViewById(R.id.btnInstall));
        // a rebound ad row holds one banner, not one per bind
        OtherAppsAdapter adapter = (OtherAppsAdapter) list.getAdapter();
        // Binding the same holder again must leave one banner in llStartApps, not add another.
        adapter.onBindViewHolder(ad, 3);
        assertEquals(1, ad.llStartApps.getChildCount());
        // ads_type is a static field of HomeActivity1 read on bind; this value makes binding fill
        // fb_banner_container instead. The finally block restores the default for later tests.
        HomeActivity1.ads_type = "Facebook";
        try {
            adapter.onBindViewHolder(ad, 3);
            adapter.onBindViewHolder(ad, 3);
            assertEquals(1, ad.fb_banner_container.getChildCount());
        } finally {
            HomeActivity1.ads_type = "StartApp";
        }

        OtherAppsAdapter.AppViewHolder first = row(list, 0);
        assertEquals("Telugu Quotes", first.tvTitle.getText().toString());
        first.itemView.performClick();
        assertEquals("market://details?id=com.example.telugu.quotes", shadowOf(a).getNextStartedActivity().getDataString());

        OtherAppsAdapter.AppViewHolder last = row(list, 4);
        assertEquals("Status Saver", last.tvTitle.getText().toString());
        // The install button gives the same kind of view intent as tapping the row.
        last.btnInstall.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.status.saver", store.getDataString());
    }
}
