/*
 * Base activity that ties each screen into shared app services. onCreate adds it to ActivityStack,
 * registers it with BusProvider and tints the status bar from the @SystemBar annotation on the
 * concrete class. onDestroy undoes the registrations and sets the flag that isDestory reports.
 * onResume and onPause ask ConfigManager for the page's UiInfo and report the page start and end
 * to MobclickAgent, unless the page records itself.
 */
package com.quavanor.wshare.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quavanor.wshare.ActivityStack;
import com.quavanor.wshare.preference.preference.ConfigManager;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.widget.StatusBarTint;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import rx.functions.Action1;

/**
 * 包名:com.quavanor.wshare.ui
 */
public class MyActivity extends FragmentActivity {


    /**
     * Set to false in onCreate and to true at the start of onDestroy, and read through isDestory.
     */
    private boolean isDestoryed;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestoryed = false;
        ActivityStack.get().add(this);
        BusProvider.regist(this);

        StatusBarTint systemBarTintManager = new StatusBarTint(this);
        systemBarTintManager.setEnabled(true);

        // getClass() reads the annotation from the runtime subclass. SystemBar is not @Inherited,
        // so it must sit on the concrete activity class itself.
        SystemBar systemBar = getClass().getAnnotation(SystemBar.class);
        if (systemBar != null) {

            // Only a KitKat or newer device with show() true gets a translucent status bar, but
            // the colour below is applied whenever the annotation is present.
            if (systemBar.show() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // 透明状态栏
                setTranslucentStatus(true);
            }
            systemBarTintManager.setColorResource(systemBar.value()); // 设置状态栏颜色值
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // The flag is set or cleared on the window's own LayoutParams, and setAttributes
            // writes them back so the change takes effect.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Runtime retention is needed because onCreate reads the annotation by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface SystemBar {
        boolean show() default true;

        /**
         * Handed to setColorResource as a colour resource id.
         */
        int value() default 2131427365;
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before the super call and the unregistering, so anything checking
        // isDestory during teardown already sees true.
        isDestoryed = true;
        super.onDestroy();

        BusProvider.unregist(this);
        ActivityStack.get().remove(this);

    }

    public boolean isDestory() {
        return isDestoryed;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigManager.get().uiInfo(this, new Action1<com.quavanor.wshare.preference.a.UiInfo>() {
            @Override
            public void call(com.quavanor.wshare.preference.a.UiInfo uiInfo) {
                if (uiInfo != null) {
                    // Pages marked recordsItself are skipped. Nothing is reported when no UiInfo
                    // comes back.
                    if (!uiInfo.recordsItself) {//页面手动添加页面配置
                        MobclickAgent.onPageStart(uiInfo.pageName);
                        MobclickAgent.onResume(MyActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigManager.get().uiInfo(this, new Action1<com.quavanor.wshare.preference.a.UiInfo>() {
            @Override
            public void call(com.quavanor.wshare.preference.a.UiInfo uiInfo) {
                if (uiInfo != null) {
                    if (!uiInfo.recordsItself) {//页面手动添加页面配置
                        // Ends the page with the same pageName that onResume started, so starts
                        // and ends stay paired.
                        MobclickAgent.onPageEnd(uiInfo.pageName);
                        MobclickAgent.onPause(MyActivity.this);
                    }
                }
            }
        });
    }
}
