/*
 * Leaves the centred page and those to its left sliding normally, and hides pages a page or more
 * to the right; only the page coming in from the right is pinned, faded and shrunk.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The old page slides away to the left; the next one waits behind it, smaller and faded, and comes
 * forward to full size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // View properties persist between calls, so a page leaving the range is reset here.
        if (position <= 0 || position >= 1) {
            page.setAlpha(position >= 1 ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            return;
        }
        page.setAlpha(1f - position);
        page.setTranslationX(-position * page.getWidth());
        // Position 0.4 gives alpha 0.6 and scale 0.9, reaching full size and opacity at 0.
        float scale = 1f - 0.25f * position;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
