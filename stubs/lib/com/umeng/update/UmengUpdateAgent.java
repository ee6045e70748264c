// Plain stand-in for Umeng update's UmengUpdateAgent: offers offeredVersion when set (status 0), else status 1.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    /** The version the check reports as new; null means no update. */
    public static String offeredVersion;

    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static boolean richNotification;
    private static int updateUIStyle;
    private static UmengUpdateListener updateListener;

    public static void setDefault() {
        updateOnlyWifi = true;
        updateAutoPopup = true;
        richNotification = false;
        updateUIStyle = 0;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setRichNotification(boolean rich) {
        richNotification = rich;
    }

    public static void setUpdateUIStyle(int style) {
        updateUIStyle = style;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * The stored settings are never read and no dialog appears; Umeng, with auto popup on, shows
     * its own update dialog when a new version is found.
     */
    public static void update(Context context) {
        UmengUpdateListener listener = updateListener;
        String version = offeredVersion;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (version == null) {
                listener.onUpdateReturned(1, null);
                return;
            }
            UpdateResponse response = new UpdateResponse();
            response.version = version;
            listener.onUpdateReturned(0, response);
        });
    }
}
