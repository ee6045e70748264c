package com.quavanor.wshare.download;

import android.app.Activity;
import android.os.Environment;

import com.quavanor.wshare.event.StartDownEvent;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.model.SpreadApp;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.util.ToastUtil;

import java.io.File;

/**
 * Downloads promoted apps.
 */
public class AppDownloader {

    /** Downloads the app's APK into the downloads folder (the cache without one) and toasts when it is there. */
    public static void download(Activity activity, SpreadApp app) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir != null ? dir : activity.getCacheDir(), "app_" + Integer.toHexString(app.url.hashCode()) + ".apk");
        RxHttp.down(file, app.url, done -> ToastUtil.showShort(App.string(R.string.download_complete, app.title)));
        BusProvider.post(new StartDownEvent());
    }
}
