/*
 * Turns each page by a quarter turn per page of distance about the edge facing the centred page,
 * and shrinks it by up to a quarter meanwhile.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages are the inner walls of a cube seen from inside: they turn on their shared edge towards
 * the viewer and sink back a little while they turn.
 */
public class CubeInDepthTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setCameraDistance(page.getWidth() * 20f);
        page.setPivotX(p < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(-90f * p);
        // Position 0.4 gives scale 0.9; at a whole page away it stops at 0.75.
        float scale = 1f - 0.25f * Math.abs(p);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
