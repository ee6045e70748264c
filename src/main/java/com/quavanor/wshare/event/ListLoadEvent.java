package com.quavanor.wshare.event;

/**
 * Asks the list of one channel to load.
 */
public class ListLoadEvent {
    public final String id;
    public final String name;

    public ListLoadEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
