/*
 * Transforms only a page moving off to the left, pinning it, swinging it about its top-left corner
 * and fading it; every other page is reset, with pages a page or more left hidden.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The old page hangs on a hinge at its top left corner and swings down out of sight, uncovering
 * the next page as it slides in.
 */
public class HingeTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(0f);
        page.setPivotY(0f);
        if (position < 0 && position > -1) {
            page.setTranslationX(-position * page.getWidth());
            // At -0.5 the page has swung 45 degrees and is half transparent.
            page.setRotation(-90f * position);
            page.setAlpha(1f + position);
        } else {
            page.setTranslationX(0f);
            page.setRotation(0f);
            page.setAlpha(position <= -1 ? 0f : 1f);
        }
    }
}
