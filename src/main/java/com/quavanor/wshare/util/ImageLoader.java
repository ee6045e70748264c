package com.quavanor.wshare.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loader: pictures into views, and saving a picture to the gallery.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader get() {
        return instance;
    }

    /** Saves the picture of the url to the gallery. */
    public void save(Context context, String url) {
        BitmapLoader.load(url, bitmap -> PictureUtil.saveToGallery(context, bitmap, true));
    }

    /** Loads an icon. */
    public void loadIcon(ImageView view, String url) {
        loadImage(view, url);
    }

    /** Loads an image. */
    public void loadImage(ImageView view, String url) {
        BitmapLoader.load(url, view::setImageBitmap);
    }
}
