// Plain stand-in for Baidu native feed ads' loader: each request delivers one placeholder ad on the main thread.
package com.baidu.mobad.feeds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class a_2 {
    private final b listener;

    public a_2(Activity activity, String adPlaceId, b listener) {
        this.listener = listener;
    }

    /** Requests ads. */
    public void a(g params) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeLoad(
                Collections.singletonList(new d("推广", "推广内容", null, null))));
    }
}
