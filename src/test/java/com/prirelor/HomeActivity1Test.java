package com.prirelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.fragments.HomeFragment;
import com.prirelor.fragments.HomeNotificationFragment;
import com.prirelor.fragments.HomePostFragment;
import com.prirelor.fragments.OnlineVoting;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's home starts and its first page lists the lifestyle feed served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivity1Test {

    @Test
    public void homeListsTheLifestyleFeed() {
        TestSupport.startServer();
        HomeActivity1 a = Robolectric.buildActivity(HomeActivity1.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.flNews).findViewById(R.id.rv);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        TextView first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        TextView second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title1);
        assertEquals("Five breakfasts for busy mornings", first.getText().toString());
        assertEquals("Monsoon skin care at home", second.getText().toString());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetQueue();
    }

    /** Each page, shown and left before its feed is answered, takes the late reply quietly. */
    @Test
    public void pagesLeftBeforeTheirFeedsArriveTakeTheLateReplies() throws Exception {
        TestSupport.startServer();
        CountDownLatch gate = new CountDownLatch(1);
        TestSupport.answer(Collections.emptyMap(), gate);
        for (Fragment f : new Fragment[]{new HomeNotificationFragment(), new HomePostFragment(), new HomeFragment(),
                new OnlineVoting()}) {
            ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
            c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            f.setUserVisibleHint(true);
            c.pause().stop().destroy();
        }
        gate.countDown();
        for (int i = 0; i < 10; i++) {
            TestSupport.settle(100);
        }
    }
}
