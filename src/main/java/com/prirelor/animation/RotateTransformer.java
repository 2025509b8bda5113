/*
 * Rotates each page about its centre by 90 degrees per page of distance, clamped to one page, so a
 * page at 0.5 stands at 45 degrees.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Each page rotates on its own centre as it slides, a quarter turn by the time it is a whole page
 * away.
 */
public class RotateTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotation(90f * p);
    }
}
