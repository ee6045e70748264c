package com.quavanor.wshare.preference.a;

import java.util.Map;

/**
 * How one server action is requested.
 */
public class NetInfo {
    /** "get" or "post". */
    public String method;
    /** Path below the server URL, or a full URL. */
    public String url;
    public boolean packParams;
    public Map<String, String> headers;
    public String[] fileKeys;
    public boolean isCached;
    public boolean isSaved;
    /** Names of the positional parameter values. */
    public String[] paramNames;
}
