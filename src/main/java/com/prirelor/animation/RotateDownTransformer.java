/*
 * Tilts each page about its bottom centre by 20 degrees per page of distance, clamped to one page,
 * so a page at -0.5 leans by -10 degrees.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages swing like the spokes of a wheel whose hub lies below the bottom edge: each page
 * rotates down around its bottom centre as it slides.
 */
public class RotateDownTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight());
        page.setRotation(20f * p);
    }
}
