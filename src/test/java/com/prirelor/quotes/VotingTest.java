package com.prirelor.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.fragments.OnlineVoting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Online voting (HomeActivity1 page 5): the latest question, its options and the vote. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {

    static final String QUESTION = "votes.example/OnlineVotting/latest-question.json";
    static final int[] OPTIONS = {R.id.rbAns1, R.id.rbAns2, R.id.rbAns3, R.id.rbAns4};

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static String results(String id) throws Exception {
        return Quotes.get("https://votes.example/OnlineVotting/Results/res-" + id + ".json");
    }

    private static View loaded(OnlineVoting f) {
        View v = f.getView();
        assertTrue(TestSupport.waitFor(() -> ((TextView) v.findViewById(R.id.tvQuestion)).length() > 0));
        return v;
    }

    /** The fragment in an activity of its own, shown as the pager shows a page. */
    private static View question(String json) {
        Quotes.serve(QUESTION, json);
        try {
            FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            OnlineVoting f = new OnlineVoting();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            f.setUserVisibleHint(true);
            return loaded(f);
        } finally {
            Quotes.restore(QUESTION);
        }
    }

    private static String options(View v) {
        StringBuilder s = new StringBuilder();
        for (int id : OPTIONS) {
            RadioButton rb = v.findViewById(id);
            s.append(rb.getVisibility() == View.VISIBLE ? rb.getText() : "-").append('|');
        }
        return s.toString();
    }

    private static String json(String id, int n) {
        StringBuilder s = new StringBuilder("{\"QuestionId\":\"" + id + "\",\"Question\":\"Q" + id
                + "\",\"QueImgUrl\":\"https://votes.example/OnlineVotting/Images/question-1.jpg\",\"noofoptions\":\"" + n + "\"");
        for (int i = 1; i <= 4; i++) {
            s.append(",\"option").append(i).append("\":\"o").append(i).append('"');
        }
        return s.append('}').toString();
    }

    @Test
    public void latestQuestionIsShownAndTheVoteRecorded() throws Exception {
        int before = Quotes.count(results("1"), "QuestionId", "1", "c");
        View v = loaded(Quotes.page(5, OnlineVoting.class));
        assertEquals("Which festival do you like most?", ((TextView) v.findViewById(R.id.tvQuestion)).getText().toString());
        assertEquals("Sankranti|Ugadi|Diwali|-|", options(v));
        assertTrue(TestSupport.waitFor(() -> ((ImageView) v.findViewById(R.id.ivQuestion)).getDrawable() != null));

        v.findViewById(R.id.rbAns3).performClick();
        ShadowToast.reset();
        v.findViewById(R.id.btnSubmit).performClick();
        assertTrue(TestSupport.waitFor(() -> "Thank you for voting".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, Quotes.count(results("1"), "QuestionId", "1", "c"));
    }

    @Test
    public void optionCountShowsTwoOrFourOptions() {
        assertEquals("o1|o2|-|-|", options(question(json("21", 2))));
        assertEquals("o1|o2|o3|o4|", options(question(json("23", 4))));
    }

    @Test
    public void checkedOptionIsSentAsItsLetterAndNoneAsD() throws Exception {
        View v = question(json("25", 4));
        for (int id : new int[]{R.id.rbAns1, R.id.rbAns2, R.id.rbAns2, R.id.rbAns3, R.id.rbAns4, 0}) {
            if (id == 0) {
                ((android.widget.RadioGroup) v.findViewById(R.id.rbAns1).getParent()).clearCheck();
            } else {
                v.findViewById(id).performClick();
            }
            ShadowToast.reset();
            v.findViewById(R.id.btnSubmit).performClick();
            assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        }
        String r = results("25");
        assertEquals("1 2 1 2", Quotes.count(r, "QuestionId", "25", "a") + " " + Quotes.count(r, "QuestionId", "25", "b")
                + " " + Quotes.count(r, "QuestionId", "25", "c") + " " + Quotes.count(r, "QuestionId", "25", "d"));
    }
}
