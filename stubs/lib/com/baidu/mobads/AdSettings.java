// Plain stand-in for Baidu Mobads' AdSettings.
package com.baidu.mobads;

public class AdSettings {
    private static String[] keywords;

    public static void setKey(String[] keys) {
        keywords = keys;
    }
}
