/*
 * Scales each page about its centre by one over one plus its distance, capped at one page, so a
 * page at 0.5 is drawn at two thirds size.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The view zooms out while the pages slide: the farther a page is from the centre, the smaller it
 * is drawn, down to half size a whole page away.
 */
public class ZoomOutTranformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = 1f / (1f + Math.min(1f, Math.abs(position)));
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
