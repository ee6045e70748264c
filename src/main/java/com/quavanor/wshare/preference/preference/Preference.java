/*
 * Stores settings in the private "config" SharedPreferences file. Each int key is turned into its
 * decimal string, for example 14 becomes "14". Writes go through apply, which saves in the
 * background.
 */
package com.quavanor.wshare.preference.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavanor.wshare.App;

/**
 * The app's settings, kept in SharedPreferences under numeric keys.
 */
public class Preference {

    /**
     * Looks up the file on every call. Android caches SharedPreferences instances, so the file is
     * read once.
     */
    private static SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String key(int key) {
        return String.valueOf(key);
    }

    public static String getString(int key) {
        return getString(key, null);
    }

    public static String getString(int key, String defValue) {
        return preferences().getString(key(key), defValue);
    }

    /** A null value removes the key. */
    public static void setString(int key, String value) {
        preferences().edit().putString(key(key), value).apply();
    }

    public static boolean getBoolean(int key) {
        return preferences().getBoolean(key(key), false);
    }

    /**
     * apply updates memory at once and writes to disk later. A read right after sees the new
     * value.
     */
    public static void setBoolean(int key, boolean value) {
        preferences().edit().putBoolean(key(key), value).apply();
    }

    /**
     * The defValue is returned only when the key is missing.
     */
    public static int getInt(int key, int defValue) {
        return preferences().getInt(key(key), defValue);
    }

    public static void setInt(int key, int value) {
        preferences().edit().putInt(key(key), value).apply();
    }
}
