/*
 * Reads the status bar height from the platform's dimension resource and the device id from the
 * ANDROID_ID setting.
 */
package com.quavanor.wshare.util;

import android.app.Activity;
import android.provider.Settings;

import com.quavanor.wshare.App;

/**
 * Device facts.
 */
public class DeviceUtil {

    /** Status bar height in px, or 0. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such resource, which yields 0 here.
        return 0 < id ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The device id (ANDROID_ID). */
    public static String getDeviceId() {
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
