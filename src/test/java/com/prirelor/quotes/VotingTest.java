/*
 * Checks the online voting page: the latest question and its options are read from the server, a
 * vote for the checked option is posted, and the stored tally for that option's letter rises by
 * one. Most tests serve their own question through Quotes.serve. Each uses its own question id, so
 * its votes land in its own results file, res-<id>.json. shown() hosts the fragment in a bare
 * activity and marks it visible as the pager would, and that is what triggers the load. The served
 * question is restored as soon as the page has shown it.
 */
package com.prirelor.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.fragments.OnlineVoting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online voting (HomeActivity1 page 5): the latest question, its options and the vote. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {

    /**
     * Host and path with no scheme, the form Quotes.serve and Quotes.restore expect.
     */
    static final String QUESTION = "votes.example/OnlineVotting/latest-question.json";

    @Before
    public void setUp() {
        Quotes.setUp();
    }

    private static View loaded(OnlineVoting f) {
        // The question text is empty until the reply has been read, so a non-empty text means the
        // page has finished loading.
        assertTrue(TestSupport.waitFor(() -> Quotes.text(f.getView(), R.id.tvQuestion).length() > 0));
        return f.getView();
    }

    /** A question with n options, in a page shown as the pager shows it. */
    private static View question(String id, int n) {
        // Single-quoted JSON with the option count given as a string. Four option texts are always
        // sent, so only noofoptions decides how many buttons appear.
        Quotes.serve(QUESTION, "{'QuestionId':'" + id + "','Question':'Q','QueImgUrl':'','noofoptions':'" + n
                + "','option1':'o1','option2':'o2','option3':'o3','option4':'o4'}");
        try {
            // finally runs only after loaded has returned, so the page has already read this
            // question before the real one is put back.
            return loaded(shown());
        } finally {
            Quotes.restore(QUESTION);
        }
    }

    /** The voting page, shown as the pager shows it. */
    private static OnlineVoting shown() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OnlineVoting f = new OnlineVoting();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The page starts loading only once it is marked visible, so this call must come after the
        // fragment has been added.
        f.setUserVisibleHint(true);
        return f;
    }

    private static String options(View v) {
        String s = "";
        for (int id : new int[]{R.id.rbAns1, R.id.rbAns2, R.id.rbAns3, R.id.rbAns4}) {
            // Hidden buttons show as "-". For example, three options give
            // "Sankranti|Ugadi|Diwali|-|".
            s += v.findViewById(id).getVisibility() == View.VISIBLE ? Quotes.text(v, id) + "|" : "-|";
        }
        return s;
    }

    /** The votes so far for each letter of the question. */
    private static String votes(String id) throws Exception {
        // Reads the tally for each letter a to d from the object whose QuestionId is id, joined
        // with spaces, for example "1 2 1 1".
        String r = Quotes.get("https://votes.example/OnlineVotting/Results/res-" + id + ".json"), s = "";
        for (String letter : new String[]{"a", "b", "c", "d"}) {
            s += Quotes.count(r, "QuestionId", id, letter) + " ";
        }
        return s.trim();
    }

    @Test
    public void latestQuestionIsShownAndTheVoteRecorded() throws Exception {
        // Tallies taken before voting, so the check below only needs the third letter, c, to rise
        // by one.
        String before = votes("1");
        View v = loaded(Quotes.page(5, OnlineVoting.class));
        assertEquals("Which festival do you like most?", Quotes.text(v, R.id.tvQuestion));
        assertEquals("Sankranti|Ugadi|Diwali|-|", options(v));
        assertTrue(TestSupport.waitFor(() -> ((ImageView) v.findViewById(R.id.ivQuestion)).getDrawable() != null));

        v.findViewById(R.id.rbAns3).performClick();
        v.findViewById(R.id.btnSubmit).performClick();
        assertTrue(TestSupport.waitFor(() -> "Thank you for voting".equals(ShadowToast.getTextOfLatestToast())));
        String[] n = before.split(" ");
        // For example, before = "3 1 4 0" must become "3 1 5 0": only c, the third option, rises.
        assertEquals(n[0] + " " + n[1] + " " + (Integer.parseInt(n[2]) + 1) + " " + n[3], votes("1"));
    }

    @Test
    public void optionCountShowsTwoOrFourOptions() {
        assertEquals("o1|o2|-|-|", options(question("21", 2)));
        assertEquals("o1|o2|o3|o4|", options(question("23", 4)));
    }

    @Test
    public void questionLackingAKeyClosesTheDialogAndSaysSo() {
        // The reply has no option count or options. The page shows "Server Down." and must still
        // close its loading dialog.
        Quotes.serve(QUESTION, "{'QuestionId':'31','Question':'Q'}");
        try {
            shown();
            assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("Server Down.")));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Quotes.restore(QUESTION);
        }
    }

    @Test
    public void checkedOptionIsSentAsItsLetterAndNoneAsksForAChoice() throws Exception {
        View v = question("25", 4);
        // Option a once, b twice, c once, d once, then 0, which clears every choice. Each submit
        // waits for its own toast before the next click, so the five votes are sent one at a time.
        for (int id : new int[]{R.id.rbAns1, R.id.rbAns2, R.id.rbAns2, R.id.rbAns3, R.id.rbAns4, 0}) {
            if (id == 0) {
                ((RadioGroup) v.findViewById(R.id.rbAns1).getParent()).clearCheck();
            } else {
                v.findViewById(id).performClick();
            }
            ShadowToast.reset();
            v.findViewById(R.id.btnSubmit).performClick();
            assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        }
        // The last submit, with nothing checked, sends no vote; it only asks for a choice.
        assertEquals("Please select an option.", ShadowToast.getTextOfLatestToast());
        // Question 25 is used only here, so the tallies match the clicks: 1 for a, 2 for b, 1 for
        // c and 1 for d.
        assertEquals("1 2 1 1", votes("25"));
    }

    @Test
    public void aVoteThatTimesOutIsNotSentAgain() throws Exception {
        List<Request<?>> sent = new CopyOnWriteArrayList<>();
        // Records every request that passes through the app's Volley queue, so the vote request
        // can be found by its URL.
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> sent.add(request));
        View v = question("27", 2);
        v.findViewById(R.id.rbAns1).performClick();
        v.findViewById(R.id.btnSubmit).performClick();
        for (Request<?> r : sent) {
            if (r.getUrl().endsWith("update-votting.php")) {
                // The vote request's retry policy must rethrow on its first timeout, meaning no
                // retries are left, so a vote that times out is never posted twice.
                assertThrows(TimeoutError.class, () -> r.getRetryPolicy().retry(new TimeoutError()));
                return;
            }
        }
        throw new AssertionError("no vote sent");
    }
}
