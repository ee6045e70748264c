package com.quavanor.wshare.preference.preference;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavanor.wshare.App;
import com.quavanor.wshare.preference.a.NetInfo;
import com.quavanor.wshare.preference.a.UiInfo;
import com.quavanor.wshare.util.AssetUtil;

import java.util.Map;

import rx.functions.Action1;

/**
 * Request descriptions per server action (asset config/net_info.json) and page info for analytics.
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private Map<String, NetInfo> netInfos;

    public static ConfigManager get() {
        return instance;
    }

    public synchronized NetInfo getNetInfo(String action) {
        if (null == netInfos) {
            netInfos = new Gson().fromJson(AssetUtil.read(App.getRes(), "config/net_info.json"), new TypeToken<Map<String, NetInfo>>() {}.getType());
        }
        return netInfos.get(action);
    }

    /**
     * Hands over the page's name; fragments record their pages themselves (recordsItself true), activities are
     * recorded by MyActivity.
     */
    public void uiInfo(Object page, Action1<UiInfo> callback) {
        UiInfo uiInfo = new UiInfo();
        uiInfo.pageName = page.getClass().getSimpleName();
        uiInfo.recordsItself = page instanceof Fragment;
        callback.call(uiInfo);
    }
}
