/*
 * Shows only the pages within one page of the centre and pins them in place by undoing the pager's
 * slide, so only the turn of the page on the left is visible.
 */
package com.prirelor.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages like a book: the page on top turns over on its left edge and uncovers the next
 * one, which lies still beneath it.
 */
public class BookFlipPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            page.setTranslationX(0f);
            page.setRotationY(0f);
            return;
        }
        page.setAlpha(1f);
        page.setCameraDistance(page.getWidth() * 20f);
        // Both pages stay where they are; only the turning one moves.
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(0f);
        page.setPivotY(page.getHeight() / 2f);
        // A page on the left turns about its left edge by 90 degrees per page, so -0.5 gives -45;
        // the page on the right stays flat.
        page.setRotationY(position < 0 ? 90f * position : 0f);
    }
}
