package com.quavanor.wshare.model;

/**
 * An income row (own or invite income).
 */
public class IncomeInfo {
    public String title;
    public String money;
    /** Seconds since 1970. */
    public long add_time;
}
