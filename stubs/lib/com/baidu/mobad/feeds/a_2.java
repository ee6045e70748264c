// Plain stand-in for Baidu native feed ads' loader: each request delivers an empty list on the main thread.
package com.baidu.mobad.feeds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class a_2 {
    private final b listener;

    public a_2(Activity activity, String adPlaceId, b listener) {
        this.listener = listener;
    }

    /** Requests ads. */
    public void a(g params) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeLoad(new ArrayList<>()));
    }
}
