// Plain stand-in for the WeChat open SDK's IWXAPI: sends a share request and opens WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    /** Sends the request; the result comes back to the handler on the main thread. */
    boolean sendReq(SendMessageToWX.Req req, IWXAPIEventHandler handler);

    boolean openWXApp();
}
