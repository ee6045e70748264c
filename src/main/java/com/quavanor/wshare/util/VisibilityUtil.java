package com.quavanor.wshare.util;

import android.view.View;

import rx.functions.Action2;

/**
 * Showing and hiding views.
 */
public class VisibilityUtil {

    /** Shows the view with a short fade in, or hides it. */
    public static void show(View view, boolean show) {
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(300);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** Hands the view's show/hide step to the callback: plain show and hide (hide true), index 0. */
    public static void step(View view, Action2<Boolean, Integer> callback) {
        step(callback);
    }

    /** Hands the show/hide step to the callback: plain show and hide (hide true), index 0. */
    public static void step(Action2<Boolean, Integer> callback) {
        callback.call(true, 0);
    }
}
