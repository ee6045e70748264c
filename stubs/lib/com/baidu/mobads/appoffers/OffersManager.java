// Plain stand-in for Baidu's offer wall OffersManager: it keeps the user name and the listener OffersView reports points to.
package com.baidu.mobads.appoffers;

import android.content.Context;

public class OffersManager {
    private static String userName;
    static PointsUpdateListener pointsUpdateListener;

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void setPointsUpdateListener(Context context, PointsUpdateListener listener) {
        pointsUpdateListener = listener;
    }
}
