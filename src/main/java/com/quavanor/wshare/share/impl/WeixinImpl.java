package com.quavanor.wshare.share.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.rxhttp.NetUtils;
import com.quavanor.wshare.share.BaseAuthorize;
import com.quavanor.wshare.share.WxAuthInfo;
import com.quavanor.wshare.share.listener.AuthListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;

/**
 * WeChat: shares a web page to a friend or to moments, and opens WeChat.
 */
public class WeixinImpl extends BaseAuthorize<WxAuthInfo> {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private final IWXAPI api;
    private AuthListener<WxAuthInfo> listener;

    public WeixinImpl(Activity context) {
        super(context);
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
    }

    @Override
    public void setAuthListener(AuthListener<WxAuthInfo> authListener) {
        listener = authListener;
    }

    @Override
    public void removeAllListener() {
        listener = null;
    }

    /** Shares to a friend. */
    @Override
    public void share(Activity context, ShareInfo shareInfo, Runnable callback) {
        shareWx(shareInfo, true, callback);
    }

    /** Shares to a friend, or to moments when friend is false; callback runs after a successful share. */
    public void shareWx(ShareInfo shareInfo, boolean friend, Runnable callback) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.webpageUrl = shareInfo.url;
        req.title = shareInfo.title;
        req.description = shareInfo.description;
        req.thumbData = thumb(shareInfo.thumb);
        api.sendReq(req, resp -> {
            if (SendMessageToWX.Resp.ERR_OK == resp.errCode) {
                if (callback != null) callback.run();
            } else if (listener != null) {
                listener.onFail(SendMessageToWX.Resp.ERR_USER_CANCEL == resp.errCode, new Exception("wx share " + resp.errCode));
            }
        });
    }

    /** Signing in through WeChat is no job of the app: it is reported as failed. */
    @Override
    public void authorize(Activity context) {
        if (listener != null) listener.onFail(false, new UnsupportedOperationException("wx sign-in"));
    }

    public void openApp(Activity activity) {
        api.openWXApp();
    }

    /** The cached thumbnail (ShareUtil), or null. */
    private static byte[] thumb(String url) {
        try {
            File file = NetUtils.getShareImage(url);
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
