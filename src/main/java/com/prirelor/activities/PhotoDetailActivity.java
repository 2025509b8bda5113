/*
 * Displays the photo status at the index passed in the intent, taken from the list App returns
 * from getPhotosStatuses, and lets the previous and next buttons move through that list.
 * currentPosition and currentStatus are the shared state: the buttons move them, and the save
 * listener reads currentStatus, so saving and sharing always act on the photo on screen. Both
 * actions go through download, which copies the file out, opens a share chooser if asked, and then
 * has the media scanner index the copy. The "ads_type" preference chooses which ad area is shown.
 */
package com.prirelor.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Shows one photo status from the list held by App. Lets the user step through them and save or
 * share the current one.
 */
public class PhotoDetailActivity extends BaseActivity {
    /**
     * Intent extra holding the starting index into the photo list; when it is missing, the index
     * is 0.
     */
    public static final String CURRENT_POSITION = "CURRENT_POSITION";
    /**
     * Request code sent with the storage permission request.
     */
    public static final int RES_PERMISSION_SAVE_MEDIA = 1;
    TextView tvDownload;
    TextView tvShare;
    Status currentStatus;
    int currentPosition;
    ImageView ivPhoto;
    Button btnPrevious;
    Button btnNext;
    /**
     * Replaced in onCreate by the list App holds, so both screens index into the same statuses.
     */
    List<Status> listStatuses = new ArrayList<>();
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is set up before the layout is inflated, and its splash is switched off so it
        // does not cover this screen.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_photo_detail);

        // Must be assigned before adsImplementation, which reads "ads_type" from it.
        sharedpreferences = getSharedPreferences("smsm_tur", MODE_PRIVATE);
        adsImplementation();

        listStatuses = App.getInstance().getPhotosStatuses();
        currentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
        // The index must be valid for the list; an empty list or an out-of-range extra throws here
        // before any view is set up.
        currentStatus = listStatuses.get(currentPosition);
        initViews();
    }

    private void adsImplementation() {
        // Only an "ads_type" of Admob, in any letter case, shows the AdView and requests an ad.
        // Any other value, or no value at all (which defaults to StartApp), shows the llStartApps
        // layout instead.
        if (sharedpreferences.getString("ads_type", "StartApp").equalsIgnoreCase("Admob")) {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            RelativeLayout startApps = (RelativeLayout) findViewById(R.id.llStartApps);
            startApps.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the current photo into "StatusDownloader" on external storage, keeping its file name.
     */
    public void download(boolean share) {
        try {
            // The copy keeps the source file name, so saving the same photo twice writes to the
            // same path.
            File file = new File(new File(Environment.getExternalStorageDirectory(), "StatusDownloader"), currentStatus.getFile().getName());
            Utils.copyFile(currentStatus.getFile(), file);
            // When sharing, the chooser is the only feedback and no success snackbar is shown.
            if (share) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri = Utils.fromFile(this, file);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } else {
                showSnackbar(getString(R.string.save_successful_message), getString(R.string.ok), Snackbar.LENGTH_SHORT);
            }

            // The copy is announced to the media scanner both by broadcast and through
            // MediaScannerConnection, so that gallery apps can list it.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Utils.fromFile(this, file, scanFileIntent));
            sendBroadcast(scanFileIntent);
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            showSnackbar(getString(R.string.save_error_message), getString(R.string.ok), Snackbar.LENGTH_SHORT);
        }
    }

    private void initViews() {
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvDownload = (TextView) findViewById(R.id.tv_download);
        tvShare = (TextView) findViewById(R.id.tv_share);
        btnPrevious = (Button) findViewById(R.id.btn_previous);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvDownload.setOnClickListener(onClickListenerSave);
        tvShare.setOnClickListener(onClickListenerSave);

        // Decodes the whole file into a bitmap at full size; the buttons below repeat this decode
        // for each photo they move to.
        ivPhoto.setImageBitmap(BitmapFactory.decodeFile(currentStatus.getFile().getAbsolutePath()));

        // No wraparound: next stops at the last index and previous stops at 0.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every press is reported to Interstitial.click, including presses that the bound
                // check turns into no move.
                Interstitial.click(PhotoDetailActivity.this);
                // With 5 photos, pressing next at index 4 leaves the index at 4 and the image
                // unchanged.
                if (currentPosition < listStatuses.size() - 1) {
                    ++currentPosition;
                    currentStatus = listStatuses.get(currentPosition);
                    ivPhoto.setImageBitmap(BitmapFactory.decodeFile(currentStatus.getFile().getAbsolutePath()));
                }
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Interstitial.click(PhotoDetailActivity.this);
                if (currentPosition != 0) {
                    --currentPosition;
                    currentStatus = listStatuses.get(currentPosition);
                    ivPhoto.setImageBitmap(BitmapFactory.decodeFile(currentStatus.getFile().getAbsolutePath()));
                }
            }
        });
    }

    // Download and share: without the permission a press only asks for it.
    View.OnClickListener onClickListenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Interstitial.click(PhotoDetailActivity.this);
            if (ContextCompat.checkSelfPermission(PhotoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PhotoDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RES_PERMISSION_SAVE_MEDIA);
            } else {
                // One listener serves both views. The share flag is true only when the clicked
                // view is tv_share, so tv_download saves without sharing.
                download(v.getId() == R.id.tv_share);
            }
        }
    };
}
