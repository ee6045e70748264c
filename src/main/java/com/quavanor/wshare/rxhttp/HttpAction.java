package com.quavanor.wshare.rxhttp;

/**
 * Failure callback of RxHttp calls.
 */
public interface HttpAction {
    void call(boolean success, HttpException e);
}
