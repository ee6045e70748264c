/*
 * Shares a web page to QQ or Qzone through one Tencent SDK instance and reports the outcome to the
 * AuthListener. Both share methods build the same Bundle from ShareInfo and pass the single
 * uiListener, which the SDK calls when the share ends. The host activity must forward its results
 * to onActivityResult so they reach that listener. The callback field is shared state: share
 * stores it, shareToQzone clears it, and uiListener runs it on completion. Sign-in is never
 * performed; authorize only reports a failure.
 */
package com.quavanor.wshare.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.share.BaseAuthorize;
import com.quavanor.wshare.share.QQAuthInfo;
import com.quavanor.wshare.share.listener.AuthListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ: shares a web page to a QQ friend or to Qzone; the result goes to the AuthListener.
 */
public class TencentQQImpl extends BaseAuthorize<QQAuthInfo> {
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private final Tencent tencent;
    private AuthListener<QQAuthInfo> listener;
    /**
     * Holds the callback of the latest share call until uiListener completes.
     */
    private Runnable callback;

    /**
     * Completion runs the callback before notifying the listener, which gets null because a share
     * yields no QQAuthInfo.
     */
    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (callback != null) callback.run();
            if (listener != null) listener.onComplete(null);
        }

        @Override
        public void onError(UiError error) {
            if (listener != null) listener.onFail(false, new Exception(error.errorMessage));
        }

        @Override
        public void onCancel() {
            // A cancel is reported with canceled true and no exception, unlike onError.
            if (listener != null) listener.onFail(true, null);
        }
    };

    public TencentQQImpl(Activity context) {
        super(context);
        tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
    }

    @Override
    public void setAuthListener(AuthListener<QQAuthInfo> authListener) {
        listener = authListener;
    }

    @Override
    public void removeAllListener() {
        listener = null;
    }

    @Override
    public void share(Activity context, ShareInfo shareInfo, Runnable callback) {
        this.callback = callback;
        tencent.shareToQQ(context, params(shareInfo), uiListener);
    }

    public void share(Activity context, ShareInfo shareInfo) {
        share(context, shareInfo, null);
    }

    public void shareToQzone(Activity context, ShareInfo shareInfo) {
        // Cleared so that a callback left by an earlier QQ share does not run when this Qzone
        // share completes.
        callback = null;
        tencent.shareToQzone(context, params(shareInfo), uiListener);
    }

    /** Signing in through QQ is no job of the app: it is reported as failed. */
    @Override
    public void authorize(Activity context) {
        if (listener != null) listener.onFail(false, new UnsupportedOperationException("qq sign-in"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    /**
     * Maps title and url directly, description to "summary" and thumb to "imageUrl".
     */
    private static Bundle params(ShareInfo info) {
        Bundle params = new Bundle();
        params.putString("title", info.title);
        params.putString("summary", info.description);
        params.putString("targetUrl", info.url);
        params.putString("imageUrl", info.thumb);
        return params;
    }
}
