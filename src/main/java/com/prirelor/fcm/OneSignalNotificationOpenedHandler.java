/*
 * Handles OneSignal notification opens by writing one log line; the open result itself is never
 * read.
 */
package com.prirelor.fcm;

import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Log.i("OneSig", "---->");
    }
}
