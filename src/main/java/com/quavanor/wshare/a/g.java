package com.quavanor.wshare.a;

public interface g {
    void onComplete(Object... datas);
}
