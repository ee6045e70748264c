package com.quavanor.wshare.util;

import android.util.Log;

/**
 * Log lines: a info, b debug, c info under the caller's class, d warnings.
 */
public class am {

    private static final String TAG = "wshare";

    public static void a(String msg) {
        Log.i(TAG, msg);
    }

    public static void a(Object tag, String msg) {
        Log.i(tag.getClass().getSimpleName(), msg);
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }

    public static void c(Object tag, String msg) {
        a(tag, msg);
    }

    public static void d(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(Object tag, String msg) {
        Log.w(tag.getClass().getSimpleName(), msg);
    }
}
