/*
 * Shows ChannelItem names in a grid, one TextView per item, and lets the caller add an item at the
 * end or remove one by position, refreshing the grid each time. The list passed in is kept and
 * changed directly.
 */
package com.quavanor.wshare.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.model.ChannelItem;

import java.util.ArrayList;

/**
 * Grid of channels not in use; a tap adds one to the tabs.
 */
public class ChannelGridAdapter extends BaseAdapter {
    final Activity activity;
    final ArrayList<ChannelItem> items;

    public ChannelGridAdapter(Activity activity, ArrayList<ChannelItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void addItem(ChannelItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /** Removes and returns the item at position. */
    public ChannelItem removeItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException before anything is
        // refreshed.
        ChannelItem item = items.remove(position);
        notifyDataSetChanged();
        return item;
    }

    public ArrayList<ChannelItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item_channel layout's root must be a TextView, since the row is cast to one.
        TextView view = (TextView) (null != convertView ? convertView : activity.getLayoutInflater().inflate(R.layout.item_channel, parent, false));
        view.setText(getItem(position).name);
        return view;
    }
}
