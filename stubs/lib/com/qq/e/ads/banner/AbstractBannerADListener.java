// Plain stand-in for GDT's AbstractBannerADListener.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

    public void onNoAD(int errorCode) {
    }

    public void onADReceiv() {
    }
}
