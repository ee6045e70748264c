package com.quavanor.wshare.util;

import android.content.Context;

/**
 * Display units.
 */
public class bk {

    /** dp to px, rounded. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
