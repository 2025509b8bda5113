/*
 * Static helpers for the home tests. They find a strip's list or loading view inside the strip's
 * container, wait for a list's adapter, and force a layout so a row's holder can be read.
 */
package com.prirelor.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.R;
import com.prirelor.TestSupport;

/** Helpers of the home tests: strip views and laid-out rows. */
final class HomeScreens {

    private HomeScreens() {
    }

    static RecyclerView rv(Activity a, int stripId) {
        return a.findViewById(stripId).findViewById(R.id.rv);
    }

    static View loading(Activity a, int stripId) {
        return a.findViewById(stripId).findViewById(R.id.llLoading);
    }

    static void waitForList(RecyclerView rv) {
        assertTrue("list never filled", TestSupport.waitFor(() -> rv.getAdapter() != null));
    }

    /** Lays the list out around the given row and returns that row's holder. */
    @SuppressWarnings("unchecked")
    static <H extends RecyclerView.ViewHolder> H row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        // An exact 1080 by 1920 size lets the list lay out rows without a real window. Holders
        // still off screen after this come back as null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (H) rv.findViewHolderForAdapterPosition(pos);
    }
}
