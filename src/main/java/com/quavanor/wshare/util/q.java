package com.quavanor.wshare.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loader: pictures into views, and saving a picture to the gallery.
 */
public class q {
    private static final q instance = new q();

    public static q a() {
        return instance;
    }

    /** Saves the picture of the url to the gallery. */
    public void a(Context context, String url) {
        av.a(url, bitmap -> d.a(context, bitmap, true));
    }

    /** Loads an icon. */
    public void b(ImageView view, String url) {
        d(view, url);
    }

    /** Loads an image. */
    public void d(ImageView view, String url) {
        av.a(url, view::setImageBitmap);
    }
}
