// Plain stand-in for Baidu's offer wall OffersManager: it keeps the user name and listener and reports nothing itself.
package com.baidu.mobads.appoffers;

import android.content.Context;

public class OffersManager {
    private static String userName;
    private static PointsUpdateListener pointsUpdateListener;

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void setPointsUpdateListener(Context context, PointsUpdateListener listener) {
        pointsUpdateListener = listener;
    }

    public static PointsUpdateListener getPointsUpdateListener() {
        return pointsUpdateListener;
    }
}
