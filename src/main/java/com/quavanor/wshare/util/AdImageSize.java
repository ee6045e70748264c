package com.quavanor.wshare.util;

import com.quavanor.wshare.App;

/**
 * Size of a feed ad image: the screen width times a scale, in 16:9.
 */
public class AdImageSize {

    public static int getWidth(float scale) {
        return (int) (App.screenWidth * scale);
    }

    public static int getHeight(float scale) {
        return (int) (App.screenWidth * scale * 9 / 16);
    }
}
