/*
 * Shifts page content against the scroll by half a page width per page of distance, clamped to one
 * page; a ViewGroup with children moves its children instead of itself, so its frame still scrolls
 * at full speed.
 */
package com.prirelor.animation;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Parallax: the page frame slides at the pager's speed while its content lags half a page behind,
 * so the picture seems farther away than the frame.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        // At 0.5 on a 400-pixel page the shift is -100 pixels.
        float shift = -p * page.getWidth() / 2f;
        if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) page;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setTranslationX(shift);
            }
        } else {
            // A plain view or an empty group is moved as a whole.
            page.setTranslationX(shift);
        }
    }
}
