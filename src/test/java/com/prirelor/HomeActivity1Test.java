package com.prirelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
