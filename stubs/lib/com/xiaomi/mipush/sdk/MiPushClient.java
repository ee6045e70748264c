// Plain stand-in for Xiaomi push's MiPushClient account/alias setters; it only remembers the values.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static String lastAccount;
    public static String lastAlias;

    /** Sets the user account. */
    public static void setUserAccount(Context context, String account, String category) {
        lastAccount = account;
    }

    /** Sets the alias. */
    public static void setAlias(Context context, String alias, String category) {
        lastAlias = alias;
    }
}
