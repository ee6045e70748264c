package com.quavanor.wshare.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL helpers.
 */
public class UrlUtil {

    /** The scheme and host (with port) of the url, e.g. "http://www.example.com"; the url itself when it has none. */
    public static String getBaseUrl(String url) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        return uri == null || uri.getScheme() == null || uri.getAuthority() == null ? url
                : uri.getScheme() + "://" + uri.getAuthority();
    }
}
