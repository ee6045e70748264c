package com.quavanor.wshare.model;

/**
 * A withdrawal record.
 */
public class WithDrawInfo {
    public String money;
    /** Alipay account or phone number the money went to. */
    public String account;
    public String status;
    /** Seconds since 1970. */
    public long add_time;
}
