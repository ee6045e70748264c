/*
 * Acts as the full-screen entry screen. It first imports a value from object.dat into string
 * preference 15, then uses boolean preference 9 to place either SplashGuideFragment or
 * SplashFragment in R.id.container. After that it registers the user and the device with MiPush,
 * and starts several CommonUtil calls and an online configuration update. The fragment is chosen
 * before any of these calls run.
 */
package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.util.CryptUtil;
import com.quavanor.wshare.util.CommonUtil;
import com.quavanor.wshare.util.DeviceUtil;
import com.quavanor.wshare.util.ObjectFile;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 闪屏Activity
 */
public class SplashActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Window window = getWindow();
        // These flags, together with FLAG_FULLSCREEN below, let the layout cover the status bar
        // and extend past the screen's insets.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.flags = wl.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(wl);
        // The read result is cast to String, so any other stored type would throw here. A null or
        // empty result skips the import and leaves flag 9 as it was.
        String url = (String)ObjectFile.read("object.dat");
        if (!TextUtils.isEmpty(url)) {
            // Decrypt the stored value before saving it
            Preference.setString(15,CryptUtil.decrypt("YOUR_ENCRYPTION_KEY", url));

            // A non-empty stored value also sets flag 9, so the guide is skipped. CommonUtil.f() runs only
            // if flag 9 was not set yet.
            if (!Preference.getBoolean(9)) {
                CommonUtil.f();
            }
            Preference.setBoolean(9, true);
        }
        // Flag 9 is read after the import. On a first run with no stored value it is false and the
        // guide shows; once a value is imported, SplashFragment shows instead.
        if (!Preference.getBoolean(9)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SplashGuideFragment()).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SplashFragment()).commit();
        }

        // These calls run only when App.getUserInfo() returns a user, and they pass its userid.
        if(App.getUserInfo() != null) {
            CommonUtil.refreshUserInfo();
            MiPushClient.setUserAccount(this, App.getUserInfo().userid, null);
        }
        // The alias is set whether or not a user is logged in. It is a fixed string in debug
        // builds and the device id otherwise.
        MiPushClient.setAlias(this, App.isDebug()? "abc123" : DeviceUtil.getDeviceId(), null);


        CommonUtil.loadConfig();
        CommonUtil.checkUpdate();
        CommonUtil.d();
        CommonUtil.c();

        OnlineConfigAgent.getInstance()
                .updateOnlineConfig(App.getContext());

        // Debug mode is turned off after the update request has started.
        OnlineConfigAgent.getInstance().setDebugMode(false);
    }
}
