// Stand-in for JsBridge's CallBackFunction: the reply channel handed to a handler.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
