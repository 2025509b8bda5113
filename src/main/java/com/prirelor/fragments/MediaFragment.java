/*
 * Shows the status media of one type (photos, videos or GIFs) in a two-column grid and lets the
 * user open or save each item. newInstance puts the type string into the arguments, onCreate reads
 * it back, and onCreateView builds the adapter, wires the grid in initViews and fills it from the
 * list the App singleton keeps for that type. The adapter draws a thumbnail for each item, opens a
 * photo or video detail screen on tap, and copies the file to external storage when the save
 * button is tapped. The host activity must be a MainActivity, since dialog dismissal and snackbars
 * are cast to it.
 */
package com.prirelor.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.activities.MainActivity;
import com.prirelor.activities.PhotoDetailActivity;
import com.prirelor.activities.VideoDetailActivity;
import com.prirelor.customview.SquareImageView;
import com.prirelor.model.Status;
import com.prirelor.util.Interstitial;
import com.prirelor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the media type and onCreate reads it back.
     */
    public static final String MEDIATYPE = "MEDIA_TYPE";
    /**
     * Request code sent with the storage permission request from the save button.
     */
    public static final int RES_PERMISSION_SAVE_MEDIA = 1;
    RecyclerView recyclerView;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    public MediaAdapter mediaAdapter;
    StaggeredGridLayoutManager sglm;
    TextView tvNodata;
    /**
     * After onCreateView this points at the application's list for the current type, not at a
     * copy; the adapter keeps its own copy of the elements.
     */
    public List<Status> listStatuses = new ArrayList<>();
    View view;
    String mediaType;

    public MediaFragment() {
    }

    /**
     * Use this factory rather than the constructor so the type travels in the argument bundle;
     * without it onCreateView only logs an error and returns the bare layout.
     */
    public static MediaFragment newInstance(String mediaType) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putString(MEDIATYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaType = getArguments().getString(MEDIATYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_media, container, false);
        if (mediaType != null) {
            // The adapter must exist before initViews, which attaches it to the grid.
            mediaAdapter = new MediaAdapter(getActivity(), mediaType);
            initViews();

            // The match ignores case, so "photo" and "PHOTO" choose the same list; any string
            // other than PHOTO or VIDEO falls through to the GIF list.
            if (mediaType.equalsIgnoreCase("PHOTO")) {
                listStatuses = App.getInstance().getPhotosStatuses();
            } else if (mediaType.equalsIgnoreCase("VIDEO")) {
                listStatuses = App.getInstance().getVideosStatuses();
            } else {
                listStatuses = App.getInstance().getGIFsStatuses();
            }
            // A null or empty list hides the grid, shows the type-specific "no data" text
            // instead and closes the host's progress dialog.
            if (listStatuses != null && listStatuses.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tvNodata.setVisibility(View.GONE);
                // addAll copies the elements and schedules the delayed dismissal of the host's
                // progress dialog.
                mediaAdapter.addAll(listStatuses);
            } else {
                recyclerView.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).dismissPD();
            }
        } else {
            Log.e("MEDIA_TYPE", "NULL");
        }
        return view;
    }

    /**
     * Delegates to the host, which must be a MainActivity or the cast throws ClassCastException.
     */
    public void showSnackbar(final String textToShow, final String actionText, final int lengthType) {
        ((MainActivity) getActivity()).showSnackbar(textToShow, actionText, lengthType);
    }

    /**
     * Requires view to be inflated and mediaAdapter to be set; it lays items out in two vertical
     * staggered columns and picks the empty-state text by the same type rules as onCreateView.
     */
    private void initViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNodata = view.findViewById(R.id.tv_nodata);
        sglm = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sglm);
        recyclerView.setAdapter(mediaAdapter);
        if (mediaType.equalsIgnoreCase("PHOTO")) {
            tvNodata.setText(getString(R.string.no_photos_available));
        } else if (mediaType.equalsIgnoreCase("VIDEO")) {
            tvNodata.setText(getString(R.string.no_videos_available));
        } else {
            tvNodata.setText(getString(R.string.no_gifs_available));
        }
    }

    /**
     * Binds each status to a thumbnail cell with open and save actions; as an inner class it calls
     * the fragment's getActivity, startActivity, requestPermissions and showSnackbar.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {
        /**
         * Shadows the fragment's list of the same name and is filled only by addAll.
         */
        public ArrayList<Status> listStatuses = new ArrayList<>();
        private Context context;
        String mediaType;

        public MediaAdapter(Context context, String mediaType) {
            this.context = context;
            this.mediaType = mediaType;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public SquareImageView ivThumbnail;
            public ImageView ivDownload;
            public ProgressBar ivProgressBar;
            public CardView cardview;

            public MyViewHolder(View view) {
                super(view);
                cardview = view.findViewById(R.id.card_view);
                ivThumbnail = view.findViewById(R.id.iv_thumbnail);
                ivDownload = view.findViewById(R.id.iv_download);
                ivProgressBar = view.findViewById(R.id.ivProgressBar);
            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_media, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // position is captured at bind time, so a later click sends the index the cell had
            // when it was last bound.
            final Status status = listStatuses.get(position);
            holder.ivProgressBar.setVisibility(View.GONE);
            // The thumbnail is built here on every bind by getThumbnail, before the cell is shown.
            holder.ivThumbnail.setImageBitmap(getThumbnail(status));
            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs on every tap before the type check, so tapping a GIF runs it but opens
                    // no screen.
                    Interstitial.click(getActivity());
                    if (mediaType.equalsIgnoreCase("PHOTO")) {
                        Intent photoIntent = new Intent(getActivity(), PhotoDetailActivity.class);
                        // Only the index is sent to the detail screen, not the file.
                        photoIntent.putExtra(PhotoDetailActivity.CURRENT_POSITION, position);
                        startActivity(photoIntent);
                    } else if (mediaType.equalsIgnoreCase("VIDEO")) {
                        Intent videoIntent = new Intent(getActivity(), VideoDetailActivity.class);
                        videoIntent.putExtra(VideoDetailActivity.CURRENT_POSITION, position);
                        startActivity(videoIntent);
                    }
                }
            });
            holder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without the write permission this tap only asks for it and saves nothing;
                    // the answer comes back with RES_PERMISSION_SAVE_MEDIA.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                RES_PERMISSION_SAVE_MEDIA);
                    } else {
                        download(status, false);
                    }
                }
            });
        }

        /**
         * Copies the status file into a StatusDownloader folder at the root of external storage
         * under its own name, so a file named abc.mp4 ends up as StatusDownloader/abc.mp4 there.
         * It then either offers the copy to a share chooser or confirms with a snackbar, and in
         * both cases asks the media scanner to index it. Any exception along the way is caught and
         * reported with the error snackbar.
         */
        public void download(Status status, boolean forShareOnly) {
            try {
                File destFile = new File(new File(Environment.getExternalStorageDirectory(),
                        "StatusDownloader"), status.getFile().getName());
                Utils.copyFile(status.getFile(), destFile);

                if (forShareOnly) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri uri = Utils.fromFile(getActivity(), destFile);
                    // For a type other than PHOTO or VIDEO no MIME type is set on the share
                    // intent.
                    if (mediaType.equalsIgnoreCase("PHOTO")) {
                        intent.setType("image/*");
                    } else if (mediaType.equalsIgnoreCase("VIDEO")) {
                        intent.setType("video/mp4");
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
                } else {
                    showSnackbar(getString(R.string.save_successful_message), getString(R.string.ok), Snackbar.LENGTH_SHORT);
                }

                // Notify file manager that new file is downloaded.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Utils.fromFile(getActivity(), destFile, intent));
                getActivity().sendBroadcast(intent);

                // The same path is indexed twice: once by the scan-file broadcast above and once
                // directly through MediaScannerConnection.
                MediaScannerConnection.scanFile(getActivity(), new String[]{destFile.getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                showSnackbar(getString(R.string.save_error_message), getString(R.string.ok), Snackbar.LENGTH_SHORT);
            }
        }

        /**
         * The branch follows status.isVideo(), not the adapter's type. Videos get a micro-size
         * frame taken from the video; anything else is decoded in full, then center-cropped and
         * scaled to 128 by 128 pixels.
         */
        public Bitmap getThumbnail(Status status) {
            if (status.isVideo()) {
                return ThumbnailUtils.createVideoThumbnail(status.getFile().getAbsolutePath(),
                        MediaStore.Video.Thumbnails.MICRO_KIND);
            } else {
                return ThumbnailUtils.extractThumbnail(
                        BitmapFactory.decodeFile(status.getFile().getAbsolutePath()), 128, 128);
            }
        }

        @Override
        public int getItemCount() {
            return listStatuses.size();
        }

        /**
         * Replaces the contents rather than appending: the adapter's list is cleared and then
         * refilled from statuses. A null argument throws inside the try, which leaves the list
         * empty, and the grid is still refreshed.
         */
        public void addAll(List<Status> statuses) {
            try {
                listStatuses.clear();
                listStatuses.addAll(statuses);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            notifyDataSetChanged();

            // The host's progress dialog is dismissed 2000 ms after the data is set, unless the
            // fragment has left its host by then. This again requires a MainActivity host.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ((MainActivity) getActivity()).dismissPD();
                }
            }, 2000);
        }
    }
}
