// Plain stand-in for GDT's NativeAD: each load delivers one placeholder ad on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        // Ignores count and always delivers one fixed ad; GDT loads up to count.
        new Handler(Looper.getMainLooper()).post(() -> listener.onADLoaded(
                Collections.singletonList(new NativeADDataRef("推广", "推广内容", null, null))));
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef data);
    }
}
