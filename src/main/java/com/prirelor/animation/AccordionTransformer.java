/*
 * Narrows each page with its distance from the centre, clamped to one page either way, pivoting on
 * the edge that faces the centred page.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Folds the pages like an accordion: each page is squeezed horizontally towards the edge it shares
 * with its neighbour.
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(p < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        // At position 0.25 the page keeps three quarters of its width, and at a whole page away it
        // has none.
        page.setScaleX(1f - Math.abs(p));
    }
}
