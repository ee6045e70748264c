package com.quavanor.wshare.preference.a;

/**
 * Analytics info of one page.
 */
public class UiInfo {
    /** Page name. */
    public String pageName;
    /** True when the page records itself. */
    public boolean recordsItself;
}
