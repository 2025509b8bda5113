/*
 * Pins every page on the centre spot and spins it about its vertical centre line by 180 degrees
 * per page of distance, clamped to a half turn either way.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Flips the card over on its vertical centre line: the old page turns away and the new one shows
 * on the back of the card once it has turned half way.
 */
public class CardFlipPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setCameraDistance(page.getWidth() * 20f);
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        // Position 0.3 gives 54 degrees; at 0.5 the card stands edge-on at 90.
        page.setRotationY(180f * Math.max(-1f, Math.min(1f, position)));
        // Only the face turned towards the viewer is shown.
        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
