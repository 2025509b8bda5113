package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK's interstitial, which no package registry serves.
 * It never loads or shows an ad: loadAd and showAd only log, and showAd answers false.
 */
public class StartAppAd {

    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    /**
     * Does nothing here; in the SDK it turns off the splash ad.
     */
    public static void disableSplash() {
    }

    public void loadAd() {
        Log.i(TAG, "loadAd: stand-in, no ad");
    }

    public boolean showAd() {
        Log.i(TAG, "showAd: stand-in, no ad");
        return false;
    }

    public void onResume() {
    }
}
