package com.quavanor.wshare.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.event.AppUpdateEvent;
import com.quavanor.wshare.model.ShareRecord;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.umeng.update.UmengUpdateAgent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Startup tasks, clipboard, click statistics and the share gate.
 */
public class CommonUtil {
    /** Config keys stored as ints; the other numbered keys are strings. */
    private static final List<String> INT_KEYS = Arrays.asList("28", "30", "34", "35", "36", "37");

    /** Loads the app config: each numbered key into Preference under that key, the "ad" object as JSON under 48. */
    public static void loadConfig() {
        RxHttp.call("app_config", response -> {
            Map<String, String> config = JsonUtil.parseMap(response.itemValue);
            if (config == null) return;
            for (Map.Entry<String, String> entry : config.entrySet()) {
                if ("ad".equals(entry.getKey())) {
                    Preference.setString(48, entry.getValue());
                } else if (TextUtils.isDigitsOnly(entry.getKey())) {
                    int key = Integer.parseInt(entry.getKey());
                    if (INT_KEYS.contains(entry.getKey())) {
                        Preference.setInt(key, JsonUtil.parseInt(entry.getValue()));
                    } else {
                        Preference.setString(key, entry.getValue());
                    }
                }
            }
        }, null);
    }

    /** Update check: pref 18 tells whether a new version was found, which also posts AppUpdateEvent. */
    public static void checkUpdate() {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener((status, response) -> {
            Preference.setBoolean(18, 0 == status);
            if (0 == status) BusProvider.post(new AppUpdateEvent());
        });
        UmengUpdateAgent.update(App.getContext());
    }

    // c(), d() and f(): nothing in the code tells what they do, so they do nothing.
    public static void c() {
    }

    public static void d() {
    }

    public static void f() {
    }

    /** Refreshes the stored user from the server. */
    public static void refreshUserInfo() {
        RxHttp.call("get_user_info", response -> {
            if (!TextUtils.isEmpty(response.itemValue)) {
                App.clearUserInfo();
                Preference.setString(15, response.itemValue);
            }
        }, null);
    }

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Click and show statistics of ads and links (network 1 link, 2 Baidu, 3 Tencent); only logged. */
    public static void stat(int page, String event, int network, int id) {
        LogUtil.i("stat page=" + page + " event=" + event + " network=" + network + " id=" + id);
    }

    /**
     * Share gate for moments (type 1: prefs 28/35/37) and Qzone (type 2: prefs 30/34/36), counted on the signed-in
     * user's ShareRecords: at most count shares of the type a day, space seconds at least since the last one, and with
     * mask set each shareId once a day; 0 turns a rule off. Calls back with the user when allowed, else toasts.
     */
    public static void checkShare(int count, int space, int mask, String shareId, int type, Action1<UserInfo> onAllowed) {
        App.getUserInfo(user -> {
            long userId = Long.parseLong(user.userid);
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long since = today.getTimeInMillis();
            boolean allowed = (count <= 0 || ShareRecord.count(userId, type, null, since) < count)
                    && (space <= 0 || 0 == ShareRecord.count(userId, type, null, System.currentTimeMillis() - space * 1000L))
                    && (mask == 0 || 0 == ShareRecord.count(userId, type, shareId, since));
            if (allowed) {
                onAllowed.call(user);
            } else {
                ToastUtil.show(R.string.share_failed);
            }
        });
    }
}
