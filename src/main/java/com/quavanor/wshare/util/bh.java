package com.quavanor.wshare.util;

import android.widget.Toast;

import com.quavanor.wshare.App;

/**
 * Toasts: a for notices and errors, b for successes, c for rewards (shown longer).
 */
public class bh {

    public static void a(int resId) {
        a(App.a(resId));
    }

    public static void a(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void b(int resId) {
        b(App.a(resId));
    }

    public static void b(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void c(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        bb.a(() -> Toast.makeText(App.a(), text, duration).show());
    }
}
