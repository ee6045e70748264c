package com.quavanor.wshare.util;

import android.util.Log;

/**
 * Log lines: i info (with a tag: under the caller's class), d debug, w warnings.
 */
public class LogUtil {

    private static final String TAG = "wshare";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(Object tag, String msg) {
        Log.i(tag.getClass().getSimpleName(), msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(Object tag, String msg) {
        Log.w(tag.getClass().getSimpleName(), msg);
    }
}
