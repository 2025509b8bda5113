/*
 * Shrinks each page by up to a quarter with its distance, capped at one page, and moves it towards
 * the centre by the margin the shrinking leaves on each side.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages zoom out to three quarters of their size while they slide, and are drawn closer
 * together so that the shrunken pages still touch.
 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float d = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.25f * d;
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // At scale 0.75 on a 400-pixel page the margin is 50 pixels.
        float gap = page.getWidth() * (1f - scale) / 2f;
        page.setTranslationX(position < 0 ? gap : -gap);
    }
}
