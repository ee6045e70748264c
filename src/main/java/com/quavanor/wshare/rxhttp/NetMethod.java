/*
 * Restricts method strings to "get" or "post" at compile time.
 */
package com.quavanor.wshare.rxhttp;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetMethod {

    /**
     * Source retention means only lint checks it. It does not exist at run time.
     */
    @StringDef({"get", "post"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
    }
}
