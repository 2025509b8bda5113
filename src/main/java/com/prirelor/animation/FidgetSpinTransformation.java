/*
 * Pins every page on the centre spot and spins it a full turn per page of distance, while its size
 * and opacity fall linearly to nothing at a page away.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages spin on their centre like a fidget spinner, shrinking and fading as they spin away,
 * while the next one spins in on the same spot.
 */
public class FidgetSpinTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        // At -0.25 the page has turned -90 degrees and is drawn at three quarters size and
        // opacity.
        page.setRotation(360f * p);
        float scale = 1f - Math.abs(p);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - Math.abs(p));
    }
}
