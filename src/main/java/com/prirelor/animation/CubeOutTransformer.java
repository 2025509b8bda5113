/*
 * Rotates each page about the edge it shares with the centred page by 90 degrees per page of
 * distance, clamped to one page, so a page at 0.5 stands at 45 degrees.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages are the outer faces of a turning cube: each turns on the edge it shares with its
 * neighbour, away from the viewer.
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setCameraDistance(page.getWidth() * 20f);
        page.setPivotX(p < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(90f * p);
    }
}
