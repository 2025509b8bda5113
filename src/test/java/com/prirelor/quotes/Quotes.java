/*
 * Provides shared helpers for the quotes, contests and voting tests. page and row drive the UI:
 * page starts the home activity and steps its pager, and row waits until a list position has a
 * bound view. serve and restore change what the content server answers by editing its private
 * static files map through reflection, keyed by a Path under its private root field. get and count
 * read back what the server now holds, so a test can compare a stored number before and after an
 * action.
 */
package com.prirelor.quotes;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirelor.HomeActivity1;
import com.prirelor.TestSupport;
import com.prirelor.stubs.ContentServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/** Shared steps of the quotes, contests and voting tests. */
final class Quotes {

    private Quotes() {
    }

    static void setUp() {
        TestSupport.startServer();
    }

    /** Starts the home screen and swipes to the page, returning its fragment. */
    static <T extends Fragment> T page(int index, Class<T> type) {
        HomeActivity1 a = Robolectric.buildActivity(HomeActivity1.class).setup().get();
        // Moves through each page in turn up to index instead of jumping. A fragment one page
        // beyond the target is created off screen without being shown, which QuotesTest relies on
        // when it calls page(1, …).
        for (int i = 1; i <= index; i++) {
            HomeActivity1.viewPager.setCurrentItem(i);
        }
        TestSupport.settle(0);
        // After TestSupport.settle, returns the first fragment of the requested type held by the
        // activity's fragment manager. If there is none, it throws an AssertionError naming the
        // type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View row(RecyclerView rv, int position) {
        // The position has to exist in the adapter before scrolling to it. If either wait fails,
        // the assertion fails here, not later with a null holder.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position));
        rv.scrollToPosition(position);
        assertTrue(TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Makes the stand-in answer body (null: 404) for stubs/content/<hostPath> until restore. */
    static void serve(String hostPath, String body) {
        // Both serve and restore take the lock on the ContentServer class object before touching
        // its map.
        synchronized (ContentServer.class) {
            // The key is root resolved with hostPath, so serve and restore must be given the same
            // host-path string to reach the same entry.
            files().put(path(hostPath), body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Drops what serve or the stand-in's POST endpoints stored, so the file is served again. */
    static void restore(String hostPath) {
        synchronized (ContentServer.class) {
            files().remove(path(hostPath));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Path, byte[]> files() {
        return (Map<Path, byte[]>) field("files");
    }

    private static Path path(String hostPath) {
        return ((Path) field("root")).resolve(hostPath);
    }

    /**
     * Reads a private static field of ContentServer. Any reflective failure is rethrown unchecked,
     * which ends the test at once.
     */
    private static Object field(String name) {
        try {
            Field f = ContentServer.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the stand-in now serves at url. */
    static String get(String url) throws Exception {
        // Opens the URL as an ordinary stream and decodes the whole body as UTF-8. This includes
        // changes that the server's POST endpoints have made.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The number under field in the flat JSON object where key is value, e.g. ("id", "101", "lcount"). */
    static int count(String json, String key, String value, String field) {
        // Finds the first object with no nested braces that contains "key":"value" exactly. key
        // and value go into the pattern unescaped, so they are matched as regex text.
        Matcher m = Pattern.compile("\\{[^{}]*\"" + key + "\":\"" + value + "\"[^{}]*\\}").matcher(json);
        assertTrue(json, m.find());
        // The number may be quoted or not. For ("id", "101", "lcount") and the object
        // {"id":"101","lcount":"5"}, this yields 5. If either match is missing, the assertion
        // fails and shows the text that was searched.
        Matcher n = Pattern.compile("\"" + field + "\":\"?(\\d+)").matcher(m.group());
        assertTrue(m.group(), n.find());
        return Integer.parseInt(n.group(1));
    }
}
