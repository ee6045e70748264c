/*
 * Holds token and profile values as public fields, with a gender code and a summary string that
 * includes the access token.
 */
package com.quavanor.wshare.share;

public class WxAuthInfo {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String nickname;
    public int sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String unionid;

    /**
     * sex 1 gives 1, and any other value, including an unset 0, gives 2.
     */
    public int getGendar(){
        return 1 == sex ? 1: 2;
    }

    @Override
    public String toString() {
        return "token:" + access_token +
                " openId:" + openid +
                " nickname:" + nickname +
                " sex:" + sex +
                " thumb:" + headimgurl;
    }
}
