package com.quavanor.wshare.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quavanor.wshare.App;

/**
 * App info and the way back to the main screen.
 */
public class AppUtil {

    /** The app's version name, or "" when unknown. */
    public static String getVersionName() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the main screen on top of a new or cleared task. */
    public static void backToMain() {
        Intent intent = new Intent().setClassName(App.getContext(), "com.quavanor.wshare.ui.home.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        App.getContext().startActivity(intent);
    }
}
