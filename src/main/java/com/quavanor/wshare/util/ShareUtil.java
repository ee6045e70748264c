package com.quavanor.wshare.util;

import android.text.TextUtils;

import com.quavanor.wshare.rxhttp.NetUtils;
import com.quavanor.wshare.rxhttp.RxHttp;

import java.io.File;

/**
 * Share helpers: the thumbnail cache and the share report.
 */
public class ShareUtil {

    /** Downloads the share thumbnail to NetUtils.getShareImage unless it is there already. */
    public static void downloadThumb(String thumbUrl) {
        if (!TextUtils.isEmpty(thumbUrl)) {
            File file = NetUtils.getShareImage(thumbUrl);
            if (!file.exists()) {
                RxHttp.down(file, thumbUrl, null);
            }
        }
    }

    /**
     * Reports a share (platform 1 moments, 2 WeChat, 4 Qzone, 5 QQ) of the article id from its channel;
     * onOk runs only when the server took the report.
     */
    public static void reportShare(String id, int platform, String from, Runnable onOk) {
        RxHttp.call("share_report", response -> onOk.run(),
                (success, e) -> LogUtil.w("share report failed: " + e.code), id, platform, from);
    }
}
