/*
 * Binds AppMessage items to RecyclerView rows through a view holder that looks up the three text
 * views once per row. The list passed in is kept and appended to in place, with a range
 * notification so that only the new rows are bound.
 */
package com.quavanor.wshare.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.model.AppMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Message rows: title, first lines of the content, time.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<AppMessage> items;

    public MessageAdapter(Activity activity, ArrayList<AppMessage> items) {
        this.activity = activity;
        this.items = items;
    }

    public AppMessage getItem(int position) {
        return items.get(position);
    }

    /** Appends a page. */
    public void appendItems(ArrayList<AppMessage> more) {
        int start = items.size();
        items.addAll(more);
        // Example: 10 items plus 5 more notifies positions 10 to 14 as inserted.
        notifyItemRangeInserted(start, more.size());
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppMessage message = items.get(position);
        holder.title.setText(message.title);
        holder.content.setText(message.content);
        // add_time is in seconds and is scaled to milliseconds for Date, so 60 becomes 60000; the
        // pattern formats in the device's default time zone.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.add_time * 1000L)));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
