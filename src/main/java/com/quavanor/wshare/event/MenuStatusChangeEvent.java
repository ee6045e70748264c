package com.quavanor.wshare.event;

/**
 * The channel panel opened or closed.
 */
public class MenuStatusChangeEvent {
    public final boolean open;

    public MenuStatusChangeEvent(boolean open) {
        this.open = open;
    }
}
