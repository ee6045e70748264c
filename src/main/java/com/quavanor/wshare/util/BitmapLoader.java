package com.quavanor.wshare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavanor.wshare.App;
import com.quavanor.wshare.rxhttp.RxHttp;

import java.io.File;

import rx.functions.Action1;

/**
 * Loads pictures from URLs through a file cache.
 */
public class BitmapLoader {

    /** Hands over the picture of the url on the main thread; nothing when it cannot be loaded. */
    public static void load(String url, Action1<Bitmap> callback) {
        if (TextUtils.isEmpty(url)) return;
        File file = new File(App.getContext().getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            decode(file, callback);
        } else {
            RxHttp.down(file, url, down -> decode(down, callback));
        }
    }

    private static void decode(File file, Action1<Bitmap> callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            callback.call(bitmap);
        }
    }
}
