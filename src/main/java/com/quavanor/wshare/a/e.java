package com.quavanor.wshare.a;

public interface e {
    void refreshUserInfo();
}
