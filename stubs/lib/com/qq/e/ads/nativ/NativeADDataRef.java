// Plain stand-in for one GDT native ad.
package com.qq.e.ads.nativ;

import android.view.View;

/**
 * onClicked does nothing here, while GDT's opens the ad's target.
 */
public class NativeADDataRef {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;

    public NativeADDataRef(String title, String desc, String iconUrl, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
    }

    /** Handles a click on the ad. */
    public void onClicked(View view) {
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
