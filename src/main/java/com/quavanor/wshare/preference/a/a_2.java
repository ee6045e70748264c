package com.quavanor.wshare.preference.a;

/**
 * Analytics info of one page.
 */
public class a_2 {
    /** Page name. */
    public String b;
    /** True when the page records itself. */
    public boolean c;
}
