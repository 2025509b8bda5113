package com.prirelor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, not part of the suite: mvn -q test -Dtest=Start -Dstart=HomeActivity1
 * (or HomeActivity2, activities.MainActivity). Starts the content stand-in, launches the activity,
 * waits for its feeds, prints the texts shown and the list rows, and saves target/<start>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "HomeActivity1");
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Class.forName("com.prirelor." + name).asSubclass(Activity.class)).setup().get();
        View decor = activity.getWindow().getDecorView();

        // The feeds have arrived when the screen has not changed for 1.5 s (at least 3 s, at most 15 s).
        String shown = "";
        for (int i = 0, same = 0; i < 600 && (i < 120 || same < 60); i++) {
            TestSupport.settle(25);
            StringBuilder now = new StringBuilder();
            print(decor, now);
            same = now.toString().equals(shown) ? same + 1 : 0;
            shown = now.toString();
        }
        System.out.println("== " + name + " ==");
        System.out.print(shown);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(new File(System.getProperty("basedir", "."), "target"), name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    /** Texts of the shown views, one a line; a list's rows as "- " lines; only a pager's current page. */
    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        boolean list = group instanceof RecyclerView || group instanceof AdapterView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (group instanceof ViewPager && child.getLeft() != group.getScrollX()) {
                continue;
            }
            if (list && child.isShown()) {
                StringBuilder row = new StringBuilder();
                print(child, row);
                out.append("- ").append(row.length() == 0 ? "(image)" : row.toString().trim().replace("\n", " | ")).append('\n');
            } else if (!list) {
                print(child, out);
            }
        }
    }
}
