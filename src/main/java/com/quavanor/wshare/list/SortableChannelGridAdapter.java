/*
 * Adds a sort-mode switch to the channel grid. In sort mode, each cell shows a delete icon on its
 * right. Turning the mode on or off redraws every visible cell, so the mark appears or disappears
 * at once.
 */
package com.quavanor.wshare.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.model.ChannelItem;

import java.util.ArrayList;

/**
 * Grid of the channels in use; in sort mode each shows a remove mark.
 */
public class SortableChannelGridAdapter extends ChannelGridAdapter {
    private boolean sortMode;

    public SortableChannelGridAdapter(Activity activity, ArrayList<ChannelItem> items) {
        super(activity, items);
    }

    public void setSortMode(boolean sortMode) {
        this.sortMode = sortMode;
        // Rebinds all cells right away, so the icon follows the new mode without a data change.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // A drawable id of 0 clears the icon. This matters because a recycled cell that showed the
        // mark in sort mode would otherwise keep it after sort mode ends.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortMode ? android.R.drawable.ic_delete : 0, 0);
        return view;
    }
}
