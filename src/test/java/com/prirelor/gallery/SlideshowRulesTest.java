/*
 * Checks the slideshow's image handling without touching the network. Every page transformer class
 * is loaded by name and applied to a bare page at three positions. addWatermarkBand, addWatermark
 * and prepareBitmap are called directly on an activity that has only been created. Native graphics
 * mode gives real pixels, so sizes and colours can be read back. SizedWallpaperManager replaces
 * the wallpaper manager so a test can choose the size it asks for and read the bitmap it is given.
 */
package com.prirelor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.prirelor.activities.GallerySildeshowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The slideshow's picture rules: page transformers, watermarks and the wallpaper fit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SlideshowRulesTest.SizedWallpaperManager.class)
public class SlideshowRulesTest {

    /**
     * Simple class names under com.prirelor.animation. Each is loaded and built through its
     * no-argument constructor.
     */
    static final String[] TRANSFORMERS = {"AccordionTransformer", "BookFlipPageTransformer", "CardFlipPageTransformer",
            "CubeInDepthTransformation", "CubeOutTransformer", "DepthPageTransformer", "DrawFromBackTransformer",
            "FidgetSpinTransformation", "HingeTransformation", "ParallaxPagerTransformer", "PopTransformation",
            "RotateDownTransformer", "RotateTransformer", "StackTransformer", "ZoomInTransformer",
            "ZoomOutPageTransformer", "ZoomOutSlideTransformer", "ZoomOutTranformer"};

    /** A wallpaper manager that asks for a wallpaper of a set size and keeps the one it is given. */
    @Implements(WallpaperManager.class)
    public static class SizedWallpaperManager {
        /**
         * These fields are static, so values set by one test stay for later tests in the same run.
         * Tests that read wallpaper set it to null first.
         */
        static int width;
        static int height;
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = bitmap;
            // A non-zero result, as a successful set returns.
            return 1;
        }

        @Implementation
        protected int getDesiredMinimumWidth() {
            return width;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return height;
        }
    }

    private static GallerySildeshowActivity activity() {
        Intent i = SlideshowTest.intent("11", 0, "dash");
        // The activity is created only, not started or resumed, and is used just to call its
        // bitmap methods.
        return Robolectric.buildActivity(GallerySildeshowActivity.class, i).create().get();
    }

    /** Translation, rotation and scale of a view, in one string. */
    private static String placement(View v) {
        // The float fields are joined into one string, so two placements can be compared as
        // strings.
        return v.getTranslationX() + "," + v.getTranslationY() + "," + v.getRotation() + "," + v.getRotationX() + ","
                + v.getRotationY() + "," + v.getScaleX() + "," + v.getScaleY();
    }

    private static String placement(ViewGroup page, ViewPager.PageTransformer t, float position) {
        t.transformPage(page, position);
        // Both the page and its first child are recorded, so a transformer that moves only the
        // child is still caught.
        return placement(page) + "/" + placement(page.getChildAt(0));
    }

    @Test
    public void everyTransformerMovesHalfTurnedPagesAndLeavesTheCentredOneAtRest() throws Exception {
        for (String name : TRANSFORMERS) {
            ViewPager.PageTransformer t = (ViewPager.PageTransformer) Class.forName("com.prirelor.animation." + name)
                    .getDeclaredConstructor().newInstance();
            FrameLayout page = new FrameLayout(RuntimeEnvironment.getApplication());
            page.addView(new View(RuntimeEnvironment.getApplication()));
            // The layout gives the page a 300 by 500 size, so offsets based on width or height are
            // non-zero.
            page.layout(0, 0, 300, 500);
            String rest = placement(page) + "/" + placement(page.getChildAt(0));
            // The non-short-circuit | runs both transforms. That leaves the page at position 0.5,
            // so the check at 0 also proves the transformer resets what it moved.
            boolean moved = !placement(page, t, -0.5f).equals(rest) | !placement(page, t, 0.5f).equals(rest);
            assertTrue(name + " leaves the pages as they are", moved);
            // Negative zero is rewritten because a transformer that multiplies zero by a negative
            // factor yields -0.0. That prints differently from the 0.0 recorded at rest.
            assertEquals(name + " at rest", rest, placement(page, t, 0f).replace("-0.0", "0.0"));
            // Alpha is not part of placement, so full opacity at rest is checked separately.
            assertEquals(name + " at rest", 1f, page.getAlpha(), 0f);
        }
    }

    @Test
    public void watermarksAddABandOfSevenPercentOrFourPercentAboveAThousandPixels() {
        GallerySildeshowActivity a = activity();
        // The band comes first, then the watermark. 800 px is under a thousand, so the band is 7%
        // = 56 px, and the two steps together add 12 px more. A 2000 px image takes 4% = 80 px
        // plus the same 12. The width stays 100.
        Bitmap shortImage = a.addWatermark(a.addWatermarkBand(Bitmap.createBitmap(100, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(800 + 56 + 12, shortImage.getHeight());
        assertEquals(100, shortImage.getWidth());

        Bitmap tall = a.addWatermark(a.addWatermarkBand(Bitmap.createBitmap(100, 2000, Bitmap.Config.ARGB_8888)));
        assertEquals(2000 + 80 + 12, tall.getHeight());
    }

    @Test
    public void prepareBitmapCropsTheCentreOfALargeImageAndCentresASmallOne() {
        GallerySildeshowActivity a = activity();
        WallpaperManager wm = WallpaperManager.getInstance(a);
        // The wallpaper manager will ask for a 100 by 50 wallpaper.
        SizedWallpaperManager.width = 100;
        SizedWallpaperManager.height = 50;

        // 120 wide: columns 10 to 110 are kept; the first kept column is red.
        Bitmap wide = Bitmap.createBitmap(120, 50, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        for (int y = 0; y < 50; y++) {
            wide.setPixel(10, y, Color.RED);
        }
        // The image is 120 wide and exactly the desired height of 50, so only the width is cut.
        // (120 - 100) / 2 = 10 columns go from each side, and source column 10 becomes column 0.
        Bitmap cropped = a.prepareBitmap(wide, wm);
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 25));
        assertEquals(Color.BLUE, cropped.getPixel(99, 25));

        Bitmap small = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.GREEN);
        // A 40 by 20 image is smaller in both directions. It is placed unscaled in a 100 by 50
        // transparent bitmap at ((100 - 40) / 2, (50 - 20) / 2) = (30, 15), covering 30 to 69
        // across and 15 to 34 down. The four probes sit just inside and just outside that box.
        Bitmap centred = a.prepareBitmap(small, wm);
        assertEquals(100, centred.getWidth());
        assertEquals(50, centred.getHeight());
        assertEquals(Color.GREEN, centred.getPixel(30, 15));
        assertEquals(Color.GREEN, centred.getPixel(69, 34));
        assertEquals(Color.TRANSPARENT, centred.getPixel(29, 15));
        assertEquals(Color.TRANSPARENT, centred.getPixel(70, 34));
    }
}
