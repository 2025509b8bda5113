/*
 * Pins a page coming in from the right so it stays put under the page sliding off; pages a page or
 * more right are hidden and all others slide normally.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages lie in a stack: the top page slides off to the left and the next one, lying still
 * under it, is uncovered.
 */
public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position < 1) {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f);
        } else {
            page.setTranslationX(0f);
            page.setAlpha(position >= 1 ? 0f : 1f);
        }
    }
}
