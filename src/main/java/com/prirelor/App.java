/*
 * Keeps a static handle to the running application and one lazily built Volley request queue,
 * which other classes reach through getInstance and addToRequestQueue. It also scans the
 * external-storage status folder for photo, video and GIF files by the ending of their names. The
 * handle is set only in onCreate, so getInstance returns null until the application has been
 * created. onCreate also starts push-notification handling with the opened-notification handler.
 */
package com.prirelor;

import android.app.Application;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;
import com.prirelor.fcm.OneSignalNotificationOpenedHandler;
import com.prirelor.model.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's one Volley queue and lists the files of the WhatsApp status folder.
 */
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the push setup so that anything it triggers can already reach the application
        // through getInstance.
        instance = this;
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler())
                .init();
    }

    public static synchronized App getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use from the application context, so the queue outlives any single
        // activity, and every later call reuses it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public List<Status> getPhotosStatuses() {
        return getStatuses(".jpg", ".jpeg", ".png");
    }

    public List<Status> getVideosStatuses() {
        return getStatuses(".mp4");
    }

    public List<Status> getGIFsStatuses() {
        return getStatuses(".gif");
    }

    /**
     * Matching uses the lowercased name, so "A.JPG" counts as a photo. A folder that is missing or
     * unreadable makes listFiles return null, which gives an empty list.
     */
    private List<Status> getStatuses(String... extensions) {
        List<Status> statuses = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (files == null) {
            return statuses;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            for (String extension : extensions) {
                if (name.endsWith(extension)) {
                    // With the endings the three callers pass, no name ends in two of them, so
                    // each file is added once. Only the .mp4 ending marks a status as video.
                    statuses.add(new Status(file, extension.equals(".mp4")));
                }
            }
        }
        return statuses;
    }
}
