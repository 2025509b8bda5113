package com.prirelor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies src to dst, creating dst's folder first. An existing dst is overwritten.
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * A Uri another app may open: from Android 7 on a content Uri of the app's FileProvider, as
     * file Uris may not leave the app there.
     */
    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Same Uri; the intent that carries it is allowed to read it.
     */
    public static Uri fromFile(Context context, File file, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fromFile(context, file);
    }

    /**
     * Empties a banner container of an earlier bind, destroying its Facebook banner first.
     */
    public static void clearBanner(ViewGroup container) {
        if (container.getChildAt(0) instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) container.getChildAt(0)).destroy();
        }
        container.removeAllViews();
    }
}
