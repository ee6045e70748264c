package com.quavanor.wshare.model;

import com.quavanor.wshare.db.DbHelper;

import java.util.ArrayList;

/**
 * A news channel: a tab while is_use is 1, kept in the local table in sort order.
 */
public class ChannelItem {
    public int id;
    public String name;
    public int sort;
    public int is_use;

    public ChannelItem() {
    }

    public ChannelItem(int id, String name, int sort) {
        this.id = id;
        this.name = name;
        this.sort = sort;
    }

    /** The stored channels matching the selection (null for all). */
    public ArrayList<ChannelItem> getLists(String selection, String[] selectionArgs, String orderBy) {
        return DbHelper.query(selection, selectionArgs, orderBy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelItem && ((ChannelItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
