package com.prirelor.util;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirelor.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Counts taps across the status screens and shows an interstitial on every CLICKS_PER_AD-th one,
 * from the network chosen by "ads_type" in "smsm_tur" (default "StartApp").
 */
public class Interstitial {

    private static final int CLICKS_PER_AD = 5;
    private static int clicks = 0;
    private static StartAppAd startAppAd;

    public static void click(Activity activity) {
        clicks++;
        String adsType = activity.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE)
                .getString("ads_type", "StartApp");
        if (adsType.equalsIgnoreCase("StartApp") && startAppAd == null) {
            startAppAd = new StartAppAd(activity.getApplicationContext());
            startAppAd.loadAd();
        }
        if (clicks % CLICKS_PER_AD != 0) {
            return;
        }
        if (adsType.equalsIgnoreCase("Admob")) {
            final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(activity.getString(R.string.exit_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (adsType.equalsIgnoreCase("StartApp")) {
            startAppAd.showAd();
            startAppAd.loadAd();
        } else {
            final com.facebook.ads.InterstitialAd interstitialAd =
                    new com.facebook.ads.InterstitialAd(activity, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        }
    }
}
