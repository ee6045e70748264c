package com.quavanor.wshare.model;

/**
 * A promoted app the page offers for download.
 */
public class SpreadApp {
    public int id;
    public String url;
    public String title;
    /** Where the download started (4 = a web page). */
    public int from;
}
