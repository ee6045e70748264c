/*
 * Callback that receives any number of result values on completion.
 */
package com.quavanor.wshare.a;

public interface OnCompleteListener {
    void onComplete(Object... datas);
}
