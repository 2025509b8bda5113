/*
 * Pins every page on the centre spot; a page within half a page of the centre is shown and shrinks
 * with its distance, and any farther page is hidden at half size.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages pop on one spot: the old page shrinks away, and at half way the new one pops up from
 * half size to full size.
 */
public class PopTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        if (Math.abs(position) < 0.5f) {
            page.setAlpha(1f);
            // Position 0.4 gives scale 0.6, and just below 0.5 the page nears the half size the
            // hidden pages keep.
            float scale = 1f - Math.abs(position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(0f);
            page.setScaleX(0.5f);
            page.setScaleY(0.5f);
        }
    }
}
