/*
 * Implemented by anything that can reload its user info on request.
 */
package com.quavanor.wshare.a;

public interface UserInfoRefreshable {
    void refreshUserInfo();
}
