package com.startapp.android.publish.ads.banner;

import android.view.View;

/**
 * Stand-in for the StartApp ad SDK's banner callbacks, which no package registry serves.
 */
public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
