/*
 * Plays one saved video status from the app-wide list and lets the user step through its
 * neighbours, save a copy, or share it. onCreate picks the ad type from a preference, reads the
 * list from App and the start index from the intent, and then wires the views in initViews. The
 * media controller's next and previous buttons move currentPosition and swap the video source. The
 * download and share buttons request storage write permission if it is missing and otherwise call
 * download. download copies the file, then either shares it or shows a snackbar, and finally asks
 * the media scanner to index the copy.
 */
package com.prirelor.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.model.Status;
import com.prirelor.util.Interstitial;
import com.prirelor.util.Utils;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity {
    public static final String VIDEO_STATUS ="VIDEO_STATUS";
    /**
     * Intent key for the index into the list that App returns from getVideosStatuses.
     */
    public static final String CURRENT_POSITION ="CURRENT_POSITION";
    /**
     * The download and share buttons pass the same request code, so a permission result alone does
     * not tell which button asked.
     */
    public static final int RES_PERMISSION_SAVE_MEDIA = 1;
    TextView tvDownload;
    TextView tvShare;
    /**
     * onCreate and the next and previous handlers keep this equal to
     * listStatuses.get(currentPosition).
     */
    Status currentStatus;
    int currentPosition;
    CoordinatorLayout coordinatorLayout;
    VideoView videoview;
    ImageView ivPlay;
    List<Status> listStatuses = new ArrayList<>();  //for videos:


    String mediaType;
    SharedPreferences sharedpreferences;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_video_detail);

        // Private preference file; adsImplementation reads its "ads_type" key.
        sharedpreferences = getSharedPreferences("smsm_tur", MODE_PRIVATE);
        // Runs after setContentView because it looks up the ad views in the layout.
        adsImplementation();

        if (getIntent()!=null) {
            listStatuses = App.getInstance().getVideosStatuses();  //for videos:
            // Falls back to 0 when the extra is missing; an index outside the list, or any index
            // into an empty list, makes the get below throw.
            currentPosition = getIntent().getIntExtra(CURRENT_POSITION,0);
            currentStatus = listStatuses.get(currentPosition);


            initViews();
        }

    }

    private void adsImplementation() {
        StartAppAd.disableSplash();
        // Only a value of "Admob" (in any letter case) shows the banner; any other value, or a
        // missing key (default "StartApp"), shows the other ad container.
        if(sharedpreferences.getString("ads_type","StartApp").equalsIgnoreCase("Admob"))
        {
            AdView adView1= (AdView) findViewById(R.id.adView);
            adView1.setVisibility(View.VISIBLE);
            AdRequest adRequest1 = new AdRequest.Builder()
                    .build();
            adView1.loadAd(adRequest1);
        }else{
            RelativeLayout startApps=(RelativeLayout)findViewById(R.id.llStartApps);
            startApps.setVisibility(View.VISIBLE);
        }



    }


    /**
     * Assumes storage write permission has already been granted, as both button handlers check.
     * Any exception, including a failed copy, skips the share and the scan and shows the error
     * snackbar instead.
     */
    public void download(boolean share){
        try{

            //Save the file
            File file = new File(new File(Environment.getExternalStorageDirectory(), "StatusDownloader"), currentStatus.getFile().getName());
            Utils.copyFile(currentStatus.getFile(), file);
            if (share) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri = Utils.fromFile(this, file);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } else {
                String text = getString(R.string.save_successful_message);
                showSnackbar(text, getString(R.string.ok), Snackbar.LENGTH_SHORT);
            }

            // Both the broadcast and the MediaScannerConnection call ask the media scanner to
            // index the new file so that gallery apps can list it; the completion callback does
            // nothing.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Utils.fromFile(this, file, scanFileIntent));
            sendBroadcast(scanFileIntent);
            MediaScannerConnection.scanFile(VideoDetailActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
            showSnackbar(getString(R.string.save_error_message), getString(R.string.ok), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Needs currentStatus to be set, since the video source is taken from it.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        videoview=(VideoView)findViewById(R.id.videoview);
        ivPlay=(ImageView)findViewById(R.id.iv_play);
        tvDownload=(TextView)findViewById(R.id.tv_download);
        tvShare=(TextView)findViewById(R.id.tv_share);
        tvDownload.setOnClickListener(onClickListenerDownload);
        tvShare.setOnClickListener(onClickListenerShare);


        ivPlay.setVisibility(View.VISIBLE);
        videoview.setVisibility(View.VISIBLE);

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPlay.setVisibility(View.GONE);
                // The prepared listener is registered only on this first tap; when it fires it
                // turns on looping and starts playback again, so the video repeats.
                videoview.start();

                videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    // Called when the media
                    // file is ready for playback.
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mp.setLooping(true); // Set looping
                        videoview.start();
                    }
                });
            }
        });

        videoview.setVideoURI(Uri.fromFile(currentStatus.getFile()));
        // Moves the start position to 100 ms into the video; the next and previous handlers repeat
        // this for each new source.
        videoview.seekTo(100);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);

        // The first listener handles "next" and the second handles "previous"; the interstitial
        // hook runs on every click, even when the position does not change.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // NEXT CLICK
                Interstitial.click(VideoDetailActivity.this);
                // Stops at the last index; with 5 items, index 4 stays at 4.
                if (currentPosition<listStatuses.size()-1) {
                    ++currentPosition;
                    currentStatus = listStatuses.get(currentPosition);
                    // The play icon stays hidden after the first tap, so a new source is only
                    // loaded and sought, not started.
                    videoview.setVideoURI(Uri.fromFile(currentStatus.getFile()));
                    videoview.seekTo(100);
                }
            }
        }, new View.OnClickListener() { // BACK CLICK
            @Override
            public void onClick(View view) {
                Interstitial.click(VideoDetailActivity.this);
                // Stops at index 0, the lower bound.
                if (currentPosition!=0) {
                    --currentPosition;
                    currentStatus = listStatuses.get(currentPosition);
                    videoview.setVideoURI(Uri.fromFile(currentStatus.getFile()));
                    videoview.seekTo(100);
                }
            }
        });

    }

    /**
     * With a null actionText the snackbar has no button; otherwise the button only dismisses it.
     * coordinatorLayout must already be set by initViews.
     */
    public void showSnackbar(String text, String actionText, int length) {
        final Snackbar mSnack = Snackbar.make(coordinatorLayout, text, length);
        if (actionText != null) {
            mSnack.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSnack.dismiss();
                }
            });
        }
        mSnack.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mSnack.show();
    }

    View.OnClickListener onClickListenerDownload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Interstitial.click(VideoDetailActivity.this);
            // If permission is missing, this tap only requests it and does not save anything.
            if (ContextCompat.checkSelfPermission(VideoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VideoDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RES_PERMISSION_SAVE_MEDIA);
            } else {
                download(false);
            }
        }
    };

    View.OnClickListener onClickListenerShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Interstitial.click(VideoDetailActivity.this);
            // Same flow as the download button except download(true), which opens a share chooser
            // for the copied file instead of showing the success snackbar.
            if (ContextCompat.checkSelfPermission(VideoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VideoDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RES_PERMISSION_SAVE_MEDIA);
            } else {
                download(true);
            }
        }
    };
}
