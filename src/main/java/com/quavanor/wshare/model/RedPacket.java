package com.quavanor.wshare.model;

/**
 * The result of opening the daily red packet.
 */
public class RedPacket {
    public float money;
    /** HTML text. */
    public String message;
}
