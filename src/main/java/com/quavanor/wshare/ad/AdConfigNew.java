package com.quavanor.wshare.ad;

/**
 * The ad switches of the startup config (Preference 48): offer wall, high-price tasks, banner network.
 */
public class AdConfigNew {
    boolean wall;
    boolean high_price;
    /** 1 Baidu, 2 Tencent, 3 both in turn, anything else none. */
    int banner;

    public boolean showWall() {
        return wall;
    }

    public boolean showHighPrice() {
        return high_price;
    }

    public boolean isBaiduBanner() {
        return 1 == banner;
    }

    public boolean isTencentBanner() {
        return 2 == banner;
    }

    public boolean isAllBanner() {
        return 3 == banner;
    }
}
