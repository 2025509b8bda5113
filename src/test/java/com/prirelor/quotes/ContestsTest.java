package com.prirelor.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.GmailLogin;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.ImagePostActivity;
import com.prirelor.fragments.HomePostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The contests page (HomeActivity1 page 3): primary and backup feeds and where a row's taps lead. */
@RunWith(RobolectricTestRunner.class)
public class ContestsTest {

    static final String PRIMARY = "primary-host.example/Contests/home-urls.json";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rv);
    }

    private static String event(RecyclerView rv, int position) {
        return ((TextView) Quotes.row(rv, position).itemView.findViewById(R.id.tvContest)).getText().toString();
    }

    @Test
    public void contestsListFromThePrimaryFeed() {
        RecyclerView rv = list(Quotes.page(3, HomePostFragment.class));
        RecyclerView.ViewHolder h = Quotes.row(rv, 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Diwali Greetings", event(rv, 0));
        assertEquals("Closed Date : 30-11-2025", ((TextView) h.itemView.findViewById(R.id.tvCloseDate)).getText().toString());
        assertEquals("Sankranti Rangoli", event(rv, 1));
    }

    @Test
    public void backupFeedOnlyWhenThePrimaryCannotBeParsed() {
        try {
            Quotes.serve(PRIMARY, "<html>down for maintenance</html>");
            RecyclerView rv = list(Quotes.page(3, HomePostFragment.class));
            assertEquals("Ugadi Poems", event(rv, 0));
            assertEquals(1, rv.getAdapter().getItemCount());

            Quotes.serve(PRIMARY, null);
            Fragment f = Quotes.page(3, HomePostFragment.class);
            TestSupport.settle(1000);
            assertNull("a failed request does not try the backup", list(f).getAdapter());
        } finally {
            Quotes.restore(PRIMARY);
        }
    }

    @Test
    public void openContestPostsOrLogsInAndClosedOneIsOver() {
        Fragment f = Quotes.page(3, HomePostFragment.class);
        ShadowActivity shadow = shadowOf(f.getActivity());
        SharedPreferences pref = f.getActivity().getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        RecyclerView.ViewHolder open = Quotes.row(list(f), 0);
        int[] taps = {R.id.ivBanner, R.id.btnPostNow, R.id.cv};

        for (int id : taps) {
            pref.edit().clear().commit();
            open.itemView.findViewById(id).performClick();
            assertEquals(GmailLogin.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertEquals("Diwali Greetings", pref.getString("event", null));
        }
        for (int id : taps) {
            pref.edit().clear().putString("islogin", "yes").commit();
            open.itemView.findViewById(id).performClick();
            assertEquals(ImagePostActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertEquals("Diwali Greetings", pref.getString("event", null));
        }
        RecyclerView.ViewHolder closed = Quotes.row(list(f), 1);
        for (int id : taps) {
            ShadowToast.reset();
            closed.itemView.findViewById(id).performClick();
            assertNull(shadow.getNextStartedActivity());
            assertEquals("Sorry, event is over.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("yes", pref.getString("islogin", null));
        assertEquals("Diwali Greetings", pref.getString("event", null));
    }
}
