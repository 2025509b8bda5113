package com.prirelor.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.TestSupport;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Helpers of the home tests: strip views, laid-out rows, and feeds answered with other bodies. */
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
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (H) rv.findViewHolderForAdapterPosition(pos);
    }

    /**
     * Answers the given URLs with the given bodies (status 200) and every other URL from the
     * content stand-in, by giving App a queue whose network does so. {@link #reset()} undoes it.
     */
    static void answer(Map<String, String> bodies) throws Exception {
        Map<String, String> copy = new HashMap<>(bodies);
        HurlStack stack = new HurlStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers)
                    throws java.io.IOException, com.android.volley.AuthFailureError {
                String body = copy.get(request.getUrl());
                if (body == null) {
                    return super.executeRequest(request, headers);
                }
                return new HttpResponse(200, Collections.<Header>emptyList(), body.getBytes(StandardCharsets.UTF_8));
            }
        };
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
        queue.start();
        queueField().set(App.getInstance(), queue);
    }

    static void reset() throws Exception {
        RequestQueue queue = (RequestQueue) queueField().get(App.getInstance());
        if (queue != null) {
            queue.stop();
        }
        queueField().set(App.getInstance(), null);
    }

    private static Field queueField() throws NoSuchFieldException {
        Field f = App.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        return f;
    }
}
