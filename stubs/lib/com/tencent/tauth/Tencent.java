// Plain stand-in for the QQ SDK's Tencent: every QQ and Qzone share succeeds, reported on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** Where the last share went, "qq" or "qzone" (test hook). */
    public static String lastTarget;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastTarget = "qq";
        complete(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastTarget = "qzone";
        complete(listener);
    }

    /** The real SDK answers through the activity result; this stand-in has answered already. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void complete(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null));
    }
}
