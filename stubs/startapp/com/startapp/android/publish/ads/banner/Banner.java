package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the StartApp ad SDK's banner view, which no package registry serves.
 * It is an empty view that never receives an ad: once attached it tells its listener so.
 */
public class Banner extends FrameLayout {

    private final BannerListener listener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            // Each attach reports a failure again, and onReceiveAd and onClick never fire, unlike
            // the SDK's banner.
            listener.onFailedToReceiveAd(this);
        }
    }
}
