// Plain stand-in for GDT's BannerView: an empty view whose load reports no ad on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void loadAD() {
        AbstractBannerADListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onNoAD(0));
        }
    }
}
