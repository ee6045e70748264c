// Plain stand-in for the WeChat open SDK's IWXAPIEventHandler: receives the result of a request.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPIEventHandler {
    void onResp(SendMessageToWX.Resp resp);
}
