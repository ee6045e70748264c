/*
 * Shows a dialog 80% of the display width with a close icon and a follow area, whose clicks reach
 * onClick through the @ViewClick ids set up by ViewHelper.init. Tapping the follow area dismisses
 * the dialog and then opens the app returned by AuthorizeManager's getTencentWx for the held
 * activity. show and dismiss hand the base-class call to ThreadUtil.runOnMain.
 */
package com.quavanor.wshare.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.WindowManager;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.ViewClick;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.share.AuthorizeManager;
import com.quavanor.wshare.util.ThreadUtil;

/**
 * onClick has a case for each of these ids; any id added here needs a matching case there.
 */
@ViewClick(ids = {R.id.iv_close, R.id.rl_popupwindow_follow})
public class FollowDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;

    public FollowDialog(Activity mActivity) {
        super(mActivity, R.style.dialog_Theme);
        this.mActivity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_follow);
        // Runs after setContentView, so the views named by the ids already exist.
        ViewHelper.init(this);
        // The width comes from the resources' display metrics rather than App.screenWidth.
        int width = (int)(App.getRes().getDisplayMetrics().widthPixels*0.8);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.rl_popupwindow_follow:
                followAccount();
                break;
        }
    }

    @Override
    public void show() {
        ThreadUtil.runOnMain(() -> FollowDialog.super.show());
    }

    @Override
    public void dismiss() {
        // The qualified super call stops the lambda from re-entering this override.
        ThreadUtil.runOnMain(() -> FollowDialog.super.dismiss());
    }

    private void followAccount() {
        // Closing before opening the other app means the dialog is not left showing behind it.
        if (isShowing()) {
            dismiss();
        }

        AuthorizeManager.get().getTencentWx(mActivity).openApp(mActivity);
        ClipboardManager cm = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
