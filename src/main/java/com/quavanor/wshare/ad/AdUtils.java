package com.quavanor.wshare.ad;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.quavanor.wshare.model.Article;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.util.LogUtil;
import com.quavanor.wshare.util.JsonUtil;

import java.util.LinkedList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Ad config and the places of native ads in a page of the feed.
 */
public class AdUtils {
    /** An ad goes after every AD_SPACE - 1 rows, at most ADS_PER_PAGE in one page. */
    private static final int AD_SPACE = 5;
    private static final int ADS_PER_PAGE = 2;

    public enum AdType {
        WALL, BANNEL
    }

    /** Hands over the stored config (every placement reads the same one); none stored means every ad off. */
    public static void loadAd(AdType type, Action1<Object> callback) {
        AdConfigNew config = JsonUtil.parseObject(Preference.getString(48), AdConfigNew.class);
        callback.call(config != null ? config : new AdConfigNew());
    }

    public static void addBaiduItem(LinkedList<NativeResponse> ads, String channelName, Action2<Integer, Object> callback) {
        addItems(ads, channelName, callback);
    }

    public static void addTencentItem(LinkedList<NativeADDataRef> ads, String channelName, Action2<Integer, Object> callback) {
        addItems(ads, channelName, callback);
    }

    /** Takes the next ads off the list and hands each over with its index in the page (4, 9). */
    private static void addItems(LinkedList<?> ads, String channelName, Action2<Integer, Object> callback) {
        for (int i = 0; ads != null && !ads.isEmpty() && i < ADS_PER_PAGE; i++) {
            LogUtil.i("ad for " + channelName + " at " + (AD_SPACE * (i + 1) - 1));
            callback.call(AD_SPACE * (i + 1) - 1, ads.poll());
        }
    }

    /** Whether the list already holds an ad of the network (1 Baidu, 2 Tencent). */
    public static void isADExist(List<Article> list, int type, Action1<Boolean> callback) {
        int itemType = 1 == type ? 2 : 9;
        boolean exist = false;
        for (int i = 0; list != null && i < list.size() && !exist; i++) {
            exist = list.get(i) != null && itemType == list.get(i).item_type;
        }
        callback.call(exist);
    }
}
