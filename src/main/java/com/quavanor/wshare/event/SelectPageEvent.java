package com.quavanor.wshare.event;

/**
 * Selects a page of the home screen.
 */
public class SelectPageEvent {
    public final int page;

    public SelectPageEvent(int page) {
        this.page = page;
    }
}
