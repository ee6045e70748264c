// Plain stand-in for one Baidu native feed ad.
package com.baidu.mobad.feeds;

import android.view.View;

public class NativeResponse {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imageUrl;

    public NativeResponse(String title, String desc, String iconUrl, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    /** Handles a click on the ad. */
    public void handleClick(View view) {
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

    public String getImageUrl() {
        return imageUrl;
    }
}
