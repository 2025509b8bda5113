package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK's StartAppSDK, which no package registry serves.
 * It keeps no account and fetches no ads: init does nothing.
 */
public class StartAppSDK {

    /**
     * appId and returnAds are ignored here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
