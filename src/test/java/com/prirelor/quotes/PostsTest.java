package com.prirelor.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.GmailLogin;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.ImagePostActivity;
import com.prirelor.fragments.HomePostFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Login, posting an image, the top posters and the winners of the contests. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    static final String POSTS = "http://quotes-backend.example/Contests/Json/gallery-images-likes.json";

    private SharedPreferences pref;

    @Before
    public void setUp() {
        TestSupport.startServer();
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    /** Taps a contest row's button on the home screen and opens the screen it asks for. */
    private static Activity openFromContests(int button) throws Exception {
        Fragment f = Quotes.page(3, HomePostFragment.class);
        Quotes.row((RecyclerView) f.getView().findViewById(R.id.rv), 0).itemView.findViewById(button).performClick();
        Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    private static Intent pickAccount(GmailLogin login) {
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        String[] types = chooser.getStringArrayExtra("allowableAccountTypes");
        assertEquals("com.google", types[0]);
        return chooser;
    }

    @Test
    public void pickedGoogleAccountIsStoredAndOpensPosting() {
        GmailLogin login = Robolectric.buildActivity(GmailLogin.class).setup().get();
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anil@mail.example")
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        shadowOf(login).receiveResult(pickAccount(login), Activity.RESULT_OK, picked);

        assertEquals("yes", pref.getString("islogin", null));
        assertEquals("anil", pref.getString("uname", null));
        assertEquals("anil@mail.example", pref.getString("email", null));
        assertEquals(ImagePostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledPickStoresNothing() {
        GmailLogin login = Robolectric.buildActivity(GmailLogin.class).setup().get();
        shadowOf(login).receiveResult(pickAccount(login), Activity.RESULT_CANCELED, null);
        assertTrue(pref.getAll().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
    }

    @Test
    public void postedImageIsUploadedAndListedInTopPosters() throws Exception {
        pref.edit().putString("event", "Diwali Greetings").putString("uname", "meena")
                .putString("email", "meena@mail.example").putString("islogin", "yes").commit();
        ImagePostActivity post = Robolectric.buildActivity(ImagePostActivity.class).setup().get();
        post.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select an image.", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        post.findViewById(R.id.btnChoose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        File image = new File("stubs/content/quotes-server.example/Contests/posts/post-1.jpg").getAbsoluteFile();
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotNull(((ImageView) post.findViewById(R.id.ivPost)).getDrawable());

        post.findViewById(R.id.btnSubmit).performClick();
        assertTrue(TestSupport.waitFor(post::isFinishing));
        assertEquals("Image uploaded successfully", ShadowToast.getTextOfLatestToast());
        String feed = Quotes.get(POSTS);
        assertTrue(feed, feed.contains("\"uname\":\"meena\""));
        String img = feed.replaceAll("(?s).*\"img_url\":\"([^\"]+)\",\"uname\":\"meena\".*", "$1");
        assertTrue(Quotes.get("http://quotes-server.example/Contests/" + img).length() > 0);

        RecyclerView rv = openFromContests(R.id.btnTopPosters).findViewById(R.id.recycler_view);
        int last = feed.split("\"uname\"").length - 2;
        RecyclerView.ViewHolder h = Quotes.row(rv, last);
        assertEquals(last + 1, rv.getAdapter().getItemCount());
        assertEquals("meena", ((TextView) h.itemView.findViewById(R.id.tvProfileName)).getText().toString());
        assertEquals("Diwali Greetings", ((TextView) h.itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void topPostLikeIsStoredAndSharesDownloadTheImage() throws Exception {
        int stored = Quotes.count(Quotes.get(POSTS), "id", "1", "like_count");
        Activity top = openFromContests(R.id.btnTopPosters);
        assertEquals("Top Posters", ((androidx.appcompat.app.AppCompatActivity) top).getSupportActionBar().getTitle().toString());
        RecyclerView.ViewHolder h = Quotes.row((RecyclerView) top.findViewById(R.id.recycler_view), 0);
        TextView likes = h.itemView.findViewById(R.id.tvLikeCount);
        View progress = h.itemView.findViewById(R.id.progress1);
        assertEquals("ravi", ((TextView) h.itemView.findViewById(R.id.tvProfileName)).getText().toString());
        int shown = Integer.parseInt(likes.getText().toString());

        h.itemView.findViewById(R.id.ivLikeCount).performClick();
        assertEquals("" + (shown + 1), likes.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(TestSupport.waitFor(() -> progress.getVisibility() == View.GONE));
        assertEquals(stored + 1, Quotes.count(Quotes.get(POSTS), "id", "1", "like_count"));

        new File("/sdcard/Daily Quotes/post-1.jpg").delete();
        h.itemView.findViewById(R.id.ivShareApp).performClick();
        ShadowActivity shadow = shadowOf(top);
        assertTrue(TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file:///sdcard/Daily Quotes/post-1.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File("/sdcard/Daily Quotes/post-1.jpg").length() > 0);

        h.itemView.findViewById(R.id.ivWShareApp).performClick();
        assertTrue(TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent wa = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(Uri.parse("file:///sdcard/Daily Quotes/post-1.jpg"), wa.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void winnersAreListed() throws Exception {
        Activity winners = openFromContests(R.id.btnWinners);
        RecyclerView rv = winners.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder h = Quotes.row(rv, 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("lakshmi", ((TextView) h.itemView.findViewById(R.id.tvProfileName)).getText().toString());
        assertEquals(View.GONE, winners.findViewById(R.id.pb).getVisibility());
    }
}
