/*
 * Holds profile and token values as public fields, and adds a numeric gender code and a short
 * summary string.
 */
package com.quavanor.wshare.share;

import android.text.TextUtils;

public class QQAuthInfo {
    public int ret;
    public String msg;
    public String level;
    public String is_yellow_vip;
    public String yellow_vip_level;
    public String is_yellow_year_vip;
    public String vip;
    public String openid;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String nickname;
    public String gender;
    public String year;
    public String province;
    public String city;
    public String pfkey;
    public String pay_token;
    public String access_token;
    public String pf;
    public String expires_in;
    public int authority_cost;
    public int query_authority_cost;
    public String login_cost;
    public int is_lost;
    
    /**
     * Returns 0 for a null or empty gender, 1 when it equals the literal 男, and 2 for any other
     * non-empty text.
     */
    public int getGender(){
        int g = 0;
        if(!TextUtils.isEmpty(gender)){
            if("男".equals(gender)) {
                g = 1;
            } else {
                g = 2;
            }
        }
        return g;
    }

    @Override
    public String toString() {
        // Prints only openid, access_token, nickname and figureurl_qq_2, for example open:a
        // token:b nickname:c cover:d.
        return "open:" + openid +
                " token:" + access_token +
                " nickname:" + nickname +
                " cover:" + figureurl_qq_2;
    }
}
