package com.quavanor.wshare.util;

import android.content.Context;

/**
 * Display units.
 */
public class DisplayUtil {

    /** dp to px, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
