/*
 * Lists HighPriceTask rows, each showing its share's title and description, or blank text when a
 * task has no share. A null list, whether passed at construction or to setItems, becomes an empty
 * one, so the count always works.
 */
package com.quavanor.wshare.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.model.HighPriceTask;

import java.util.ArrayList;

/**
 * Rows of the high-price tasks: the title and text of each task's share.
 */
public class HighPriceTaskAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<HighPriceTask> items;

    public HighPriceTaskAdapter(Context context, ArrayList<HighPriceTask> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<>();
    }

    /** Replaces the rows. */
    public void setItems(ArrayList<HighPriceTask> items) {
        // There is no notifyDataSetChanged here, so the list view shows the new rows only after
        // the caller refreshes it.
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The task at the position, or null outside the list. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row or inflates item_high_price_task.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_high_price_task, parent, false);
        // Blank text is set when share is null, so a recycled row does not keep the previous
        // task's text.
        HighPriceTask task = items.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(task.share != null ? task.share.title : "");
        ((TextView) view.findViewById(R.id.tv_desc)).setText(task.share != null ? task.share.description : "");
        return view;
    }
}
