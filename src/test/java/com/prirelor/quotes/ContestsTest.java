/*
 * Checks the contests page of the home screen: which feed fills its list, and where taps on an
 * open or a closed contest lead. Every test reaches the page through Quotes.page(3, …) and reads
 * rows through Quotes.row, which waits until the row is bound. Feed failures are produced with
 * Quotes.serve and always undone with Quotes.restore in a finally block, so later tests get the
 * normal file back.
 */
package com.prirelor.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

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

/** The contests page (HomeActivity1 page 3): primary and backup feeds, and where a row's taps lead. */
@RunWith(RobolectricTestRunner.class)
public class ContestsTest {

    /**
     * Written as host and path with no scheme, which is the form Quotes.serve and Quotes.restore
     * resolve against the content server's root.
     */
    static final String PRIMARY = "primary-host.example/Contests/home-urls.json";

    @Before
    public void setUp() {
        Quotes.setUp();
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rv);
    }

    @Test
    public void contestsListFromThePrimaryFeed() {
        RecyclerView rv = list(Quotes.page(3, HomePostFragment.class));
        View row = Quotes.row(rv, 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Diwali Greetings", Quotes.text(row, R.id.tvContest));
        assertEquals("Closed Date : 30-11-2025", Quotes.text(row, R.id.tvCloseDate));
        assertEquals("Sankranti Rangoli", Quotes.text(Quotes.row(rv, 1), R.id.tvContest));
    }

    @Test
    public void backupFeedOnlyWhenThePrimaryCannotBeParsed() {
        try {
            // An HTML body is a successful reply that cannot be parsed as the feed, and that is
            // the one case where the page falls back to its backup list of a single contest.
            Quotes.serve(PRIMARY, "<html>down for maintenance</html>");
            RecyclerView rv = list(Quotes.page(3, HomePostFragment.class));
            assertEquals("Ugadi Poems", Quotes.text(Quotes.row(rv, 0), R.id.tvContest));
            assertEquals(1, rv.getAdapter().getItemCount());

            // Null makes the server answer 404. After a second of settling the adapter is still
            // unset, so a failed request neither falls back to the backup nor fills the list.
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
        View open = Quotes.row(list(f), 0);
        int[] taps = {R.id.ivBanner, R.id.btnPostNow, R.id.cv};

        // Covers islogin unset, "no" and "yes" on all three tap targets. Only "yes" goes straight
        // to posting; any other value goes to the login screen first.
        for (String login : new String[]{null, "no", "yes"}) {
            for (int id : taps) {
                // Putting a null string acts as a remove in SharedPreferences, so the first round
                // runs with no login key at all. Clearing first also drops the event saved by the
                // previous tap.
                pref.edit().clear().putString("islogin", login).commit();
                open.findViewById(id).performClick();
                assertEquals("yes".equals(login) ? ImagePostActivity.class.getName() : GmailLogin.class.getName(),
                        shadow.getNextStartedActivity().getComponent().getClassName());
                assertEquals("Diwali Greetings", pref.getString("event", null));
            }
        }
        // Row 1 is the closed contest. Every earlier started intent has already been consumed, so
        // a null next activity shows that this tap launched nothing.
        View closed = Quotes.row(list(f), 1);
        for (int id : taps) {
            ShadowToast.reset();
            closed.findViewById(id).performClick();
            assertNull(shadow.getNextStartedActivity());
            assertEquals("Sorry, event is over.", ShadowToast.getTextOfLatestToast());
        }
        // The event still holds the open contest's title, so taps on a closed contest never
        // overwrite it.
        assertEquals("Diwali Greetings", pref.getString("event", null));
    }
}
