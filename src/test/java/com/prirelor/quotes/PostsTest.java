/*
 * Follows a user from choosing a Google account, through posting an image to the open contest, to
 * the contest's top-posters and winners lists, including liking and sharing a post. State passes
 * between steps through the shared preferences file that setUp empties: the login flags, the
 * user's name and email, and the chosen event. The lists are reached the way a user reaches them,
 * by tapping a button on the first contest row and building the activity named by the intent that
 * tap started. Values on the server are read before and after an action with Quotes.get and
 * Quotes.count, to prove that the action was stored and not only shown.
 */
package com.prirelor.quotes;

import static org.junit.Assert.assertEquals;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.GmailLogin;
import com.prirelor.R;
import com.prirelor.TestSupport;
import com.prirelor.activities.ImagePostActivity;
import com.prirelor.adapters.PostedImagesAdapter;
import com.prirelor.entities.PostedImages;
import com.prirelor.fragments.HomePostFragment;

import java.io.File;
import java.util.Arrays;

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

    /**
     * A full URL because Quotes.get opens it directly. It is the feed the top-posters list is
     * built from.
     */
    static final String POSTS = "http://quotes-backend.example/Contests/Json/gallery-images-likes.json";

    private SharedPreferences pref;

    @Before
    public void setUp() {
        Quotes.setUp();
        // Same preferences file the app code reads, so the tests can set and check the login,
        // name, email and event.
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    /** Taps a contest row's button on the home screen and opens the screen it asks for. */
    private static Activity openFromContests(int button) throws Exception {
        // Row 0 of the contests page is the open contest; the closed one would only show a toast
        // and start nothing.
        Fragment f = Quotes.page(3, HomePostFragment.class);
        Quotes.row((RecyclerView) f.getView().findViewById(R.id.rv), 0).findViewById(button).performClick();
        Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
        // Builds the activity from the very intent the tap produced, so its extras arrive as they
        // would on a device. setup() takes it through create, start and resume. asSubclass fails
        // with ClassCastException if the named class is not an Activity.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    @Test
    public void pickedGoogleAccountIsStoredAndOpensPostingAndCancelStoresNothing() {
        // Cancel runs first. Its check that the preferences stay empty would fail after the OK
        // round had written the login.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            GmailLogin login = Robolectric.buildActivity(GmailLogin.class).setup().get();
            Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
            // The picker is started for a result, and it also shows in the plain started queue.
            // Popping it there too means the later getNextStartedActivity sees only what the
            // activity starts after the result.
            assertEquals(chooser, shadowOf(login).getNextStartedActivity());
            assertEquals("com.google", chooser.getStringArrayExtra("allowableAccountTypes")[0]);
            // A null data intent is how a cancelled picker answers; with OK, the account name is
            // the chosen address.
            Intent picked = result == Activity.RESULT_CANCELED ? null
                    : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anil@mail.example");
            shadowOf(login).receiveResult(chooser, result, picked);
            assertTrue(login.isFinishing());
            Intent next = shadowOf(login).getNextStartedActivity();
            if (picked == null) {
                assertNull(next);
                assertTrue(pref.getAll().isEmpty());
            } else {
                assertEquals(ImagePostActivity.class.getName(), next.getComponent().getClassName());
                // The three values are joined into one string so a single assertion shows all of
                // them. The stored uname is the part of the address before the @.
                assertEquals("yes anil anil@mail.example", pref.getString("islogin", null) + " "
                        + pref.getString("uname", null) + " " + pref.getString("email", null));
            }
        }
    }

    @Test
    public void postedImageIsUploadedAndListedInTopPosters() throws Exception {
        // Acts as a user who is logged in and has already tapped the Diwali contest, which is what
        // ImagePostActivity expects to find in the preferences.
        pref.edit().putString("event", "Diwali Greetings").putString("uname", "meena")
                .putString("email", "meena@mail.example").putString("islogin", "yes").commit();
        ImagePostActivity post = Robolectric.buildActivity(ImagePostActivity.class).setup().get();
        post.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select an image.", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.btnChoose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        // The picker is a chooser, and the content request it wraps sits in EXTRA_INTENT.
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        // Takes the image file from the server's content folder, relative to the working
        // directory, and hands it back as the chosen content by file URI.
        File image = new File("stubs/content/quotes-server.example/Contests/posts/post-1.jpg").getAbsoluteFile();
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotNull(((ImageView) post.findViewById(R.id.ivPost)).getDrawable());

        post.findViewById(R.id.btnSubmit).performClick();
        // The activity finishes only after the upload has been answered, so this also waits for
        // the server to store the post.
        assertTrue(TestSupport.waitFor(post::isFinishing));
        assertEquals("Image uploaded successfully", ShadowToast.getTextOfLatestToast());

        RecyclerView rv = openFromContests(R.id.btnTopPosters).findViewById(R.id.recycler_view);
        // Splitting on the quoted uname key gives one more piece than there are posts. For
        // example, three posts split into four pieces, so last is 2 and the list must hold 3 rows,
        // with the new post at the end.
        int last = Quotes.get(POSTS).split("\"uname\"").length - 2;
        View row = Quotes.row(rv, last);
        assertEquals(last + 1, rv.getAdapter().getItemCount());
        assertEquals("meena Diwali Greetings", Quotes.text(row, R.id.tvProfileName) + " " + Quotes.text(row, R.id.title));
    }

    @Test
    public void topPostLikeIsStoredAndSharesDownloadTheImage() throws Exception {
        // The like count already stored for post 1 before the tap, so the check below does not
        // depend on the file's starting numbers.
        int stored = Quotes.count(Quotes.get(POSTS), "id", "1", "like_count");
        Activity top = openFromContests(R.id.btnTopPosters);
        View row = Quotes.row((RecyclerView) top.findViewById(R.id.recycler_view), 0);
        View progress = row.findViewById(R.id.progress1);
        assertEquals("ravi", Quotes.text(row, R.id.tvProfileName));
        int shown = Integer.parseInt(Quotes.text(row, R.id.tvLikeCount));

        row.findViewById(R.id.ivLikeCount).performClick();
        assertEquals("" + (shown + 1), Quotes.text(row, R.id.tvLikeCount));
        // The count rises on screen at once, while the progress bar stays visible until the server
        // has answered.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(TestSupport.waitFor(() -> progress.getVisibility() == View.GONE));
        assertEquals(stored + 1, Quotes.count(Quotes.get(POSTS), "id", "1", "like_count"));

        Uri saved = Uri.parse("file:///sdcard/Daily Quotes/post-1.jpg");
        // Deleting the earlier download first means the length check below can only pass if this
        // tap wrote the file again.
        new File(saved.getPath()).delete();
        ShadowActivity shadow = shadowOf(top);
        row.findViewById(R.id.ivShareApp).performClick();
        assertTrue(TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null));
        // The plain share goes through a chooser, so the send intent is read from its
        // EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(saved.getPath()).length() > 0);

        row.findViewById(R.id.ivWShareApp).performClick();
        assertTrue(TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null));
        // The second share is started directly, not through a chooser, with a fixed target package
        // and the same downloaded file.
        Intent wa = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(saved, wa.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void winnersAreListed() throws Exception {
        Activity winners = openFromContests(R.id.btnWinners);
        RecyclerView rv = winners.findViewById(R.id.recycler_view);
        assertEquals("lakshmi", Quotes.text(Quotes.row(rv, 0), R.id.tvProfileName));
        assertEquals(2, rv.getAdapter().getItemCount());
        // The progress bar is hidden once the winners are shown.
        assertEquals(View.GONE, winners.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void likeShowsItsIconAgainAFailedLikeIsTakenBackAndAFailedDownloadSharesNothing() throws Exception {
        Activity top = openFromContests(R.id.btnTopPosters);
        RecyclerView rv = top.findViewById(R.id.recycler_view);
        // Waits for the page's own rows first, so its load has already delivered its adapter
        // before the hand-built one replaces it.
        Quotes.row(rv, 0);
        rv.setAdapter(new PostedImagesAdapter(top, Arrays.asList(
                new PostedImages("1", "Diwali Greetings", "4", "2025-11-02", "posts/post-1.jpg", "ravi", ""),
                new PostedImages("777", "Diwali Greetings", "9", "2025-11-02", "posts/absent.jpg", "gone", ""))));
        for (int p = 0; p < 2; p++) {
            View row = Quotes.row(rv, p), like = row.findViewById(R.id.ivLikeCount);
            like.performClick();
            assertTrue(TestSupport.waitFor(() -> row.findViewById(R.id.progress1).getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, like.getVisibility());
            // Post 1's like succeeds and goes from 4 to 5. Post 777's like fails and is taken back
            // to 9. In both cases the like icon is visible again once the progress bar is gone.
            assertEquals(p == 0 ? "5" : "9", Quotes.text(row, R.id.tvLikeCount));
        }
        assertEquals("Server Down.", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.ivShareApp, R.id.ivWShareApp}) {
            ShadowToast.reset();
            // Row 1's image is missing, so both shares must fail at the download and start
            // nothing.
            Quotes.row(rv, 1).findViewById(id).performClick();
            assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals("Download failed, please try again.", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(top).getNextStartedActivity());
    }
}
