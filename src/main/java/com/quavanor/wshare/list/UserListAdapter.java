/*
 * Base adapter for the income and withdrawal lists. Each subclass turns an item into up to four
 * strings, and getView puts them into the time, title, money and status views of the row layout in
 * that order. The adapter keeps the caller's list itself, not a copy, so appendItems also grows
 * that list.
 */
package com.quavanor.wshare.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wshare.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the income and withdrawal lists: one text per column of the screen's header.
 */
public abstract class UserListAdapter<T> extends BaseAdapter {

    /**
     * The order of these ids is the order of the strings that columns returns: text 0 goes to
     * tv_time, text 3 to tv_status.
     */
    private static final int[] COLUMNS = {R.id.tv_time, R.id.tv_title, R.id.tv_money, R.id.tv_status};

    private final Context context;
    private final ArrayList<T> items;

    public UserListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    /** The column texts of a row. */
    protected abstract String[] columns(T item);

    /**
     * Takes seconds, not milliseconds, and formats them in the device's default time zone. For
     * example, 86400 becomes 1970-01-02 when that zone is UTC.
     */
    protected static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    /**
     * Adds to the end, for paging, and refreshes the list.
     */
    public void appendItems(ArrayList<T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one. Every column below is set again, so nothing
        // from the old item stays.
        View view = null != convertView ? convertView : View.inflate(context, R.layout.item_user_list, null);
        String[] texts = columns(getItem(position));
        for (int i = 0; i < COLUMNS.length; i++) {
            TextView column = (TextView) view.findViewById(COLUMNS[i]);
            // Columns with no text are hidden. For example, three texts leave tv_status GONE, and
            // a later item with four texts makes it VISIBLE again.
            column.setVisibility(i < texts.length ? View.VISIBLE : View.GONE);
            column.setText(i < texts.length ? texts[i] : null);
        }
        return view;
    }
}
