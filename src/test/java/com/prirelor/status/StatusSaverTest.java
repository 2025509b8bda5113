/*
 * Checks the status saver: status files are sorted by extension into photo, video and GIF lists,
 * and the main activity shows them in three tabs of square thumbnails after a loading dialog. The
 * photo and video detail screens step between items, and a status can be saved as a copy in the
 * StatusDownloader folder and shared. Every test writes its own files into the external storage
 * folder. Saving and sharing depend on the storage permission: without it they only request it,
 * and with it they copy the file and share the copy through FileProvider. The main looper's clock
 * is advanced by hand to run delayed closes and snackbars.
 */
package com.prirelor.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.activities.MainActivity;
import com.prirelor.activities.PhotoDetailActivity;
import com.prirelor.activities.VideoDetailActivity;
import com.prirelor.fragments.MediaFragment;
import com.prirelor.model.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * The folder the app reads statuses from.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    /**
     * The folder saved copies go to; tests check that it does not exist when nothing should have
     * been saved.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "StatusDownloader");

    /** FileProvider keeps its roots in a static cache; each test has a new external storage folder. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private void putStatuses() throws Exception {
        dir.mkdirs();
        // Covers every extension rule: mixed case (P4.JPG), three photo types, videos, GIFs, and a
        // text file that no list may include. Each file holds its own name, so a byte comparison
        // proves which file was copied.
        for (String name : new String[]{"p1.jpg", "p2.png", "p3.jpeg", "P4.JPG", "v1.mp4", "v2.mp4", "v3.mp4",
                "g1.gif", "g2.gif", "notes.txt"}) {
            Files.write(new File(dir, name).toPath(), ("status " + name).getBytes());
        }
    }

    /**
     * Asserts the video flag of each status and collects the names into a sorted set, so the
     * comparison does not depend on list order. Upper case sorts first, so P4.JPG comes before
     * p1.jpg.
     */
    private static TreeSet<String> names(List<Status> statuses, boolean video) {
        TreeSet<String> names = new TreeSet<>();
        for (Status status : statuses) {
            assertEquals(video, status.isVideo());
            names.add(status.getFile().getName());
        }
        return names;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs whatever falls due, such as the
        // dialog's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches the view tree depth first for a TextView showing exactly text, so a snackbar can be
     * found without a reference to it.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean snackbarShows(Activity activity, int text) {
        // Polls up to 30 times, with 100 ms of looper time after each miss, so the snackbar has up
        // to about 3 seconds to appear.
        for (int i = 0; i < 30; i++) {
            if (showsText(activity.getWindow().getDecorView(), activity.getString(text))) {
                return true;
            }
            idle(100);
        }
        return false;
    }

    private static MediaFragment tab(MainActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by the media type in their arguments, not by their order.
            if (type.equals(f.getArguments().getString(MediaFragment.MEDIATYPE))) {
                return (MediaFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static View cell(MediaFragment tab, int position, int id) {
        RecyclerView rv = tab.getView().findViewById(R.id.recyclerView);
        // The position must already be laid out on screen; no scrolling is done here.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void assertSavedCopy(File source) throws Exception {
        // The saved copy keeps the source's name under StatusDownloader and must match it byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(source.toPath()),
                Files.readAllBytes(new File(new File(Environment.getExternalStorageDirectory(), "StatusDownloader"),
                        source.getName()).toPath()));
    }

    private static void assertSharedCopy(Activity activity, File source, String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared item is the saved copy under StatusDownloader, given as a content URI through
        // FileProvider, not the source's file path.
        assertEquals("content", shared.getScheme());
        assertTrue(shared.getPath().endsWith("/StatusDownloader/" + source.getName()));
    }

    private static String shownPath(ImageView view) {
        // Robolectric records the path a bitmap was decoded from, which shows which photo file is
        // on screen.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static void grantStorage() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void statusFilesAreSortedIntoPhotoVideoAndGifLists() throws Exception {
        App app = App.getInstance();
        // Empty before the files exist, and full afterwards from the same App instance, so each
        // getter reads the folder again on every call.
        assertTrue(app.getPhotosStatuses().isEmpty());
        putStatuses();
        // The four photo types, regardless of case, are photos; mp4 files are videos, gif files
        // are GIFs, and notes.txt is in no list.
        assertEquals(new TreeSet<>(List.of("P4.JPG", "p1.jpg", "p2.png", "p3.jpeg")), names(app.getPhotosStatuses(), false));
        assertEquals(new TreeSet<>(List.of("v1.mp4", "v2.mp4", "v3.mp4")), names(app.getVideosStatuses(), true));
        assertEquals(new TreeSet<>(List.of("g1.gif", "g2.gif")), names(app.getGIFsStatuses(), false));
    }

    @Test
    public void mainActivityShowsThreeTabsOfSquareThumbnailsAndClosesTheDialog() throws Exception {
        putStatuses();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Photos", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals("GIFs", tabs.getTabAt(2).getText().toString());
        // 2100 ms of looper time is enough for the loading dialog's delayed close when there are
        // statuses.
        idle(2100);
        assertFalse(dialog.isShowing());

        assertEquals(4, tab(activity, "PHOTO").mediaAdapter.getItemCount());
        assertEquals(3, tab(activity, "VIDEO").mediaAdapter.getItemCount());
        assertEquals(2, tab(activity, "GIF").mediaAdapter.getItemCount());
        View thumb = cell(tab(activity, "PHOTO"), 0, R.id.iv_thumbnail);
        View grid = tab(activity, "PHOTO").getView().findViewById(R.id.recyclerView);
        // The cell is narrower than half the grid and as tall as it is wide, so thumbnails are
        // square and more than two fit in a row.
        assertTrue(thumb.getWidth() > 0 && thumb.getWidth() < grid.getWidth() / 2);
        assertEquals(thumb.getWidth(), thumb.getHeight());
    }

    @Test
    public void leavingBeforeTheDialogClosesLeavesTheDelayedCloseNothingToDo() throws Exception {
        putStatuses();
        // The activity is destroyed before its delayed close runs. Running the clock afterwards
        // must not throw, and no assertion is needed beyond that.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        idle(2100);
    }

    @Test
    public void emptyFolderShowsNoDataTextsAndClosesTheDialog() {
        dir.mkdirs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With an empty folder the dialog is already gone after 100 ms, much sooner than the 2100
        // ms used when files are present.
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String[][] expected = {{"PHOTO", "No photo statuses available"}, {"VIDEO", "No video statuses available"},
                {"GIF", "No GIF statuses available"}};
        for (String[] e : expected) {
            View root = tab(activity, e[0]).getView();
            TextView noData = root.findViewById(R.id.tv_nodata);
            assertEquals(View.VISIBLE, noData.getVisibility());
            assertEquals(e[1], noData.getText().toString());
            assertEquals(View.GONE, root.findViewById(R.id.recyclerView).getVisibility());
        }
    }

    @Test
    public void thumbnailTapOpensPhotoOrVideoDetailAtThatPosition() throws Exception {
        putStatuses();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2100);
        ShadowActivity shadow = shadowOf(activity);

        cell(tab(activity, "PHOTO"), 2, R.id.iv_thumbnail).performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The position tapped is passed on, so the detail screen opens at the same item.
        assertEquals(2, intent.getIntExtra(PhotoDetailActivity.CURRENT_POSITION, -1));

        cell(tab(activity, "VIDEO"), 1, R.id.iv_thumbnail).performClick();
        intent = shadow.getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(VideoDetailActivity.CURRENT_POSITION, -1));

        cell(tab(activity, "GIF"), 0, R.id.iv_thumbnail).performClick();
        // GIF thumbnails open no detail screen.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void videoDetailPlaysTheFileAndStepsWithoutWrapping() throws Exception {
        putStatuses();
        List<Status> videos = App.getInstance().getVideosStatuses();
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.CURRENT_POSITION, 1)).setup().get();
        VideoView videoView = activity.findViewById(R.id.videoview);
        assertEquals(Uri.fromFile(videos.get(1).getFile()).toString(), shadowOf(videoView).getVideoURIString());
        activity.findViewById(R.id.iv_play).performClick();
        assertTrue(videoView.isPlaying());

        // The media controller's next and previous listeners are private, so they are read by
        // reflection and called directly.
        Object controller = ReflectionHelpers.getField(videoView, "mMediaController");
        View.OnClickListener next = ReflectionHelpers.getField(controller, "mNextListener");
        View.OnClickListener back = ReflectionHelpers.getField(controller, "mPrevListener");
        next.onClick(null);
        // Next twice from 1 stays at 2, the last video, so stepping never wraps.
        next.onClick(null);
        assertEquals(Uri.fromFile(videos.get(2).getFile()).toString(), shadowOf(videoView).getVideoURIString());
        for (int i = 0; i < 3; i++) {
            // Back three times from 2 goes to 1, then 0, then stays at 0.
            back.onClick(null);
        }
        assertEquals(Uri.fromFile(videos.get(0).getFile()).toString(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void videoDetailSavesACopyAndSharesIt() throws Exception {
        putStatuses();
        grantStorage();
        File source = App.getInstance().getVideosStatuses().get(0).getFile();
        // No position extra, so the screen shows video 0, the same file that source names.
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        activity.findViewById(R.id.tv_download).performClick();
        assertSavedCopy(source);
        assertTrue(snackbarShows(activity, R.string.save_successful_message));

        activity.findViewById(R.id.tv_share).performClick();
        assertSharedCopy(activity, source, "video/mp4");
    }

    @Test
    public void withoutStoragePermissionSaveAndShareOnlyAskForIt() throws Exception {
        putStatuses();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        // Without the permission, both download and share only ask for it with the same request
        // code, and nothing is written.
        detail.findViewById(R.id.tv_download).performClick();
        detail.findViewById(R.id.tv_share).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(VideoDetailActivity.RES_PERMISSION_SAVE_MEDIA, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2100);
        // The grid's download icon asks for the same permission.
        cell(tab(main, "PHOTO"), 0, R.id.iv_download).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertFalse(saved.exists());
    }

    @Test
    public void gridDownloadIconSavesAndAFailingCopyShowsTheError() throws Exception {
        putStatuses();
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2100);
        MediaFragment gifs = tab(activity, "GIF");
        File missing = gifs.mediaAdapter.listStatuses.get(1).getFile();
        // Deleting the source after the list was built makes this one copy fail, so the error
        // snackbar shows.
        missing.delete();
        cell(gifs, 1, R.id.iv_download).performClick();
        assertTrue(snackbarShows(activity, R.string.save_error_message));

        cell(gifs, 0, R.id.iv_download).performClick();
        assertSavedCopy(gifs.mediaAdapter.listStatuses.get(0).getFile());
        assertTrue(snackbarShows(activity, R.string.save_successful_message));
    }

    @Test
    public void photoDetailShowsStepsSavesAndShares() throws Exception {
        putStatuses();
        List<Status> photos = App.getInstance().getPhotosStatuses();
        PhotoDetailActivity activity = Robolectric.buildActivity(PhotoDetailActivity.class,
                new Intent().putExtra(PhotoDetailActivity.CURRENT_POSITION, 2)).setup().get();
        ImageView photo = activity.findViewById(R.id.iv_photo);
        assertEquals(photos.get(2).getFile().getAbsolutePath(), shownPath(photo));
        activity.findViewById(R.id.tv_download).performClick();
        // The permission is not granted yet, so download only asks for it.
        assertEquals(PhotoDetailActivity.RES_PERMISSION_SAVE_MEDIA, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(saved.exists());

        for (int i = 0; i < 3; i++) {
            // Three taps on next from position 2 stop at 3, the last of the four photos.
            activity.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(photos.get(3).getFile().getAbsolutePath(), shownPath(photo));
        for (int i = 0; i < 5; i++) {
            // Five taps on previous stop at 0, with no wrapping at either end.
            activity.findViewById(R.id.btn_previous).performClick();
        }
        assertEquals(photos.get(0).getFile().getAbsolutePath(), shownPath(photo));

        grantStorage();
        // With the permission granted, the same button now copies the photo being shown, photo 0.
        activity.findViewById(R.id.tv_download).performClick();
        assertSavedCopy(photos.get(0).getFile());
        assertTrue(snackbarShows(activity, R.string.save_successful_message));
        activity.findViewById(R.id.tv_share).performClick();
        assertSharedCopy(activity, photos.get(0).getFile(), "image/*");
    }
}
