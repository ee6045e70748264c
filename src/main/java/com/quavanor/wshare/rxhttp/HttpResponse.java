/*
 * Holds one parsed reply. RxHttp reads params, itemValue, next and result from it.
 */
package com.quavanor.wshare.rxhttp;

import java.util.Map;

/**
 * A parsed server reply.
 */
public class HttpResponse {
    public String result;
    public Map<String, String> params;
    public int code;
    public boolean next;
    public String itemValue;
    public String message;
}
