package com.quavanor.wshare.util;

/**
 * Minimal stand-in so this branch builds; issue 3 writes the real util.aq.
 */
public class aq {

    public static void f() {
    }
}
