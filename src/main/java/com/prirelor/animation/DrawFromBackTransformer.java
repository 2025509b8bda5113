/*
 * Pins the page coming in from the right, lowering, shrinking and fading it by its distance; other
 * pages slide normally, and pages a page or more right are hidden.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The next page is drawn up from behind the current one: it starts small, low and faint at the
 * back and rises to full size while the current page slides off.
 */
public class DrawFromBackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Resets every property this method touches, since a page keeps them from earlier calls.
        if (position <= 0 || position >= 1) {
            page.setAlpha(position >= 1 ? 0f : 1f);
            page.setTranslationX(0f);
            page.setTranslationY(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            return;
        }
        page.setAlpha(1f - position);
        page.setTranslationX(-position * page.getWidth());
        // At position 0.5 the page sits an eighth of its height lower, at half opacity and three
        // quarters size.
        page.setTranslationY(position * page.getHeight() / 4f);
        float scale = 1f - 0.5f * position;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
