// Plain stand-in for Xiaomi push's MiPushClient account/alias setters; it only remembers the values.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class c {
    public static String lastAccount;
    public static String lastAlias;

    /** Sets the user account. */
    public static void c(Context context, String account, String category) {
        lastAccount = account;
    }

    /** Sets the alias. */
    public static void b(Context context, String alias, String category) {
        lastAlias = alias;
    }
}
