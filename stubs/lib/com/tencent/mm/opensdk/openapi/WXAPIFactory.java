// Plain stand-in for the WeChat open SDK's WXAPIFactory: every share succeeds, reported on the main thread.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /** The last request sent (test hook). */
    public static SendMessageToWX.Req lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req, IWXAPIEventHandler handler) {
                lastReq = req;
                new Handler(Looper.getMainLooper()).post(() -> handler.onResp(new SendMessageToWX.Resp(SendMessageToWX.Resp.ERR_OK)));
                return true;
            }

            @Override
            public boolean openWXApp() {
                return true;
            }
        };
    }
}
