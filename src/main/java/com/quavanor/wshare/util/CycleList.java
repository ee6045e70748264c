package com.quavanor.wshare.util;

import java.util.ArrayList;

/**
 * A list read round and round: next() gives the next item, going back to the first after the last.
 */
public class CycleList<T> extends ArrayList<T> {
    private int next;

    /** The next item, or null when empty. */
    public T next() {
        if (isEmpty()) return null;
        if (next >= size()) next = 0;
        return get(next++);
    }
}
