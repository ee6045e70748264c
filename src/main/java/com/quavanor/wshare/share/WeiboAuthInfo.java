/*
 * Holds profile fields as public strings. getGender maps "m" to 1, "f" to 2, and anything else,
 * including null, to 0.
 */
package com.quavanor.wshare.share;

public class WeiboAuthInfo {

    public String id;
    public String screen_name;
    public String name;
    public String location;
    public String profile_image_url;
    public String gender;
    public String avatar_large;

    public int getGender(){
        int g = 0;
        if("m".equals(gender)) {
            g = 1;
        }else if("f".equals(gender)){
            g = 2;
        } 
        return g;
    }
}
