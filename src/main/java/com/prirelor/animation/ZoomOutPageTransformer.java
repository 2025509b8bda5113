/*
 * Shrinks and fades each page in place by its distance, capped at one page: at 0.5 the scale is
 * 0.925 and the alpha 0.75, bottoming out at 0.85 and 0.5.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages shrink a little and fade as they slide away from the centre, and grow back as they
 * come in.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float d = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.15f * d;
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * d);
    }
}
