// Plain stand-in for Baidu native feed ads' loader: each request delivers one placeholder ad on the main thread.
package com.baidu.mobad.feeds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BaiduNative {
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Activity activity, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** Requests ads. */
    public void makeRequest(RequestParameters params) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeLoad(
                Collections.singletonList(new NativeResponse("推广", "推广内容", null, null))));
    }

    /** The load listener. */
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode error);
    }
}
