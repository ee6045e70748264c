package com.quavanor.wshare.rxhttp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.lidroid.xutils.http.RequestParams;
import com.quavanor.wshare.App;
import com.quavanor.wshare.preference.a.NetInfo;
import com.quavanor.wshare.preference.preference.Preference;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Builds request URLs and parameters.
 */
public class NetUtils {

    /** URLs of the article pages open now. */
    public static final ArrayList<String> loadUrls = new ArrayList<>();

    /** Names the positional values after config.paramNames; values beyond the names are dropped. */
    public static ArrayList<Pair<String, String>> addRequestParams(NetInfo config, Object[] values) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        if (null != values && null != config.paramNames) {
            int size = Math.min(values.length, config.paramNames.length);
            for (int i = 0; i < size; i++) {
                params.add(new Pair<>(config.paramNames[i], String.valueOf(values[i])));
            }
        }
        return params;
    }

    /** A full URL stays; a path is put below the server URL stored under key, or baseUrl. */
    public static String getRequestUrl(String url, int key, String baseUrl) {
        if (url.startsWith("http")) {
            return url;
        }
        String server = Preference.getString(key, baseUrl);
        if (TextUtils.isEmpty(server)) {
            server = baseUrl;
        }
        return server + (server.endsWith("/") ? "" : "/") + url;
    }

    public static ArrayList<Pair<String, String>> getRequestHeaders(Map<String, String> headers) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        if (null != headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                list.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    /** Joins the pairs as a query string, e.g. "a=1&b=2". */
    public static String getParamsByRequestUrl(ArrayList<Pair<String, String>> params) {
        return getNewUrl("", params).substring(1);
    }

    public static void addRequestParams(String method, RequestParams params, String name, String value) {
        if ("get".equals(method)) {
            params.addQueryStringParameter(name, value);
        } else if ("post".equals(method)) {
            params.addBodyParameter(name, value);
        }
    }

    /** The invite page of a user, below the share URL stored under key 14. */
    public static String getInviteFriendUrl(String userid) {
        String shareUrl = Preference.getString(14, getRequestUrl("share", 1, "http://www.service.example"));
        return Uri.parse(shareUrl).buildUpon().appendQueryParameter("uid", userid).build().toString();
    }

    /** Where the thumbnail of a share is kept. */
    public static File getShareImage(String thumbUrl) {
        return new File(App.getContext().getCacheDir(), "share_" + Integer.toHexString(thumbUrl.hashCode()) + ".jpg");
    }

    /** Appends the pairs to the URL's query. */
    public static String getNewUrl(String url, ArrayList<Pair<String, String>> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Pair<String, String> pair : params) {
            builder.appendQueryParameter(pair.first, pair.second);
        }
        return builder.build().toString();
    }
}
