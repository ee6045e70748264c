package com.quavanor.wshare.list;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.model.ChannelItem;

import java.util.ArrayList;

/**
 * The channel tabs over the pager's pages; a tapped tab selects its page.
 */
public class ChannelTabAdapter extends BaseAdapter {
    private final ViewPager pager;
    private final ArrayList<ChannelItem> items;

    public ChannelTabAdapter(ViewPager pager, ArrayList<ChannelItem> items) {
        this.pager = pager;
        // A copy: the caller hands the same list to the channel grid, which is edited apart from the tabs.
        this.items = new ArrayList<>(items);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** The item at position, or null. */
    public ChannelItem getItemOrNull(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The adapter's own list; the moves below change it. */
    public ArrayList<ChannelItem> getItems() {
        return items;
    }

    public void moveItem(int from, int to) {
        items.add(to, items.remove(from));
    }

    public void insertItem(int index, ChannelItem item) {
        items.add(index, item);
    }

    /** Drops the items from fromIndex on. */
    public void removeItemsFrom(int fromIndex) {
        items.subList(fromIndex, items.size()).clear();
    }

    public void refresh() {
        notifyDataSetChanged();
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
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_tab, parent, false);
        view.setText(getItem(position).name);
        view.setOnClickListener(v -> pager.setCurrentItem(position));
        return view;
    }
}
