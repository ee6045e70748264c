package com.quavanor.wshare.share.listener;

/**
 * Result of an authorization or a share.
 */
public interface AuthListener<T> {
    void onComplete(T data);

    void onFail(boolean canceled, Exception e);
}
