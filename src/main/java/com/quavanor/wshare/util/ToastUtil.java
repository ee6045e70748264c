/*
 * Every public method ends in the private show(String, int), which builds the toast from
 * App.getContext() inside ThreadUtil.runOnMain, so callers on any thread are served.
 */
package com.quavanor.wshare.util;

import android.widget.Toast;

import com.quavanor.wshare.App;

/**
 * Toasts: show for notices and errors, showShort for successes, showLong for rewards (shown longer).
 */
public class ToastUtil {

    /**
     * show and showShort both use LENGTH_SHORT; only showLong differs.
     */
    public static void show(int resId) {
        show(App.string(resId));
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        showShort(App.string(resId));
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        ThreadUtil.runOnMain(() -> Toast.makeText(App.getContext(), text, duration).show());
    }
}
