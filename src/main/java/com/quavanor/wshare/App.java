package com.quavanor.wshare;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.util.JsonUtil;

import rx.functions.Action1;

/**
 * Application singleton: context, resources, screen width and the signed-in user (stored as JSON under
 * preference 15).
 */
public class App extends Application {

    /** Screen width in px. */
    public static int screenWidth;

    private static App app;

    private static UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public static Context getContext() {
        return app;
    }

    public static String string(int resId, Object... args) {
        return 0 == args.length ? app.getString(resId) : app.getString(resId, args);
    }

    public static String[] getStringArray(int arrayRes) {
        return app.getResources().getStringArray(arrayRes);
    }

    public static Resources getRes() {
        return app.getResources();
    }

    /** True in a debuggable build. */
    public static boolean isDebug() {
        return 0 != (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /** The channel name from the manifest's UMENG_CHANNEL meta-data, or null. */
    public static String getChannel() {
        try {
            Bundle data = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return null == data ? null : data.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The signed-in user, or null. */
    public static UserInfo getUserInfo() {
        if (null == userInfo) {
            userInfo = JsonUtil.parseObject(Preference.getString(15), UserInfo.class);
        }
        return userInfo;
    }

    /** Drops the cached user, so the next getUserInfo() reads preference 15 again. */
    public static void clearUserInfo() {
        userInfo = null;
    }

    public static void getUserInfo(Action1<UserInfo> onUser) {
        getUserInfo(onUser, null);
    }

    public static void getUserInfo(Action1<UserInfo> onUser, Runnable onNoUser) {
        UserInfo user = getUserInfo();
        if (null != user) {
            onUser.call(user);
        } else if (null != onNoUser) {
            onNoUser.run();
        }
    }
}
