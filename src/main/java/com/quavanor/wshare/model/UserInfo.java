/*
 * Holds the signed-in user's balances and notice counters.
 */
package com.quavanor.wshare.model;

/**
 * The signed-in user.
 */
public class UserInfo {
    public String userid;
    /** Balance. */
    public float money;
    public String total_money;
    public String invite_money;
    public int notice_point;
    public int notifi_point;
}
