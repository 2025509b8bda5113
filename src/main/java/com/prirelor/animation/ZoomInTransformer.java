/*
 * Pins every page on the centre spot and scales it by one minus its clamped position, so pages on
 * the left grow and pages on the right shrink.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Zooms in on one spot: the old page grows towards the viewer and fades, and the new one grows
 * from a point to full size.
 */
public class ZoomInTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        float scale = 1f - p;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // A page at -0.5 is drawn at one and a half times its size and half opacity; pages on the
        // right stay opaque until a whole page away.
        page.setAlpha(p < 0 ? 1f + p : (position >= 1 ? 0f : 1f));
    }
}
