/*
 * Binds a mutable list of Article rows to a ListView and offers methods that insert, append,
 * prepend or clear rows, refreshing the view after each change. The list passed in is kept and
 * edited directly rather than copied, so the caller's list changes too. Each row shows a title, an
 * optional description and an ad label that appears only for item_type 2 or 9. A tap goes to
 * whatever click callback is set at that moment.
 */
package com.quavanor.wshare.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.model.Article;

import java.util.ArrayList;

import rx.functions.Action2;

/**
 * The article feed of one channel; Baidu (item_type 2) and Tencent (9) ad rows carry an ad label.
 */
public class ArticleAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Article> items;
    private final ListView listView;
    private Action2<View, Article> onItemClick;

    public ArticleAdapter(Activity activity, ArrayList<Article> items, ListView listView, String action) {
        this.activity = activity;
        this.items = items;
        this.listView = listView;
    }

    public ArrayList<Article> getItems() {
        return items;
    }

    /** Inserts the item at index (at the end when index is past it). */
    public void insertItem(int index, Article item) {
        // Clamps the index so a position past the end appends: with 3 items, index 4 inserts at 3
        // instead of throwing.
        items.add(Math.min(index, items.size()), item);
        notifyDataSetChanged();
    }

    /** Appends a page. */
    public void appendItems(ArrayList<Article> page) {
        items.addAll(page);
        notifyDataSetChanged();
    }

    /** Puts fresh items on top. */
    public void prependItems(ArrayList<Article> fresh) {
        items.addAll(0, fresh);
        notifyDataSetChanged();
        // Jumps the list back to its first row so the fresh items are in view.
        listView.setSelection(0);
    }

    public void setOnItemClick(Action2<View, Article> onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** Lets go of the click callback. */
    public void clearOnItemClick() {
        onItemClick = null;
    }

    /** Empties the list. */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** True when the list shows ad rows, whose state changes when a download starts. */
    public boolean hasAds() {
        for (Article item : items) {
            if (isAd(item)) return true;
        }
        return false;
    }

    private static boolean isAd(Article item) {
        return 2 == item.item_type || 9 == item.item_type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Article getItem(int position) {
        // Returns null outside the list rather than throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and otherwise inflates item_article.
        View view = null != convertView ? convertView : activity.getLayoutInflater().inflate(R.layout.item_article, parent, false);
        Article item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
        TextView desc = (TextView) view.findViewById(R.id.tv_content);
        desc.setText(item.description);
        // Hides the description when it is null or empty, so such rows take no space for it.
        desc.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        TextView label = (TextView) view.findViewById(R.id.tv_ad);
        label.setVisibility(isAd(item) ? View.VISIBLE : View.GONE);
        // Falls back to the shared ad label string when the item has none of its own.
        label.setText(TextUtils.isEmpty(item.ad_label) ? App.string(R.string.ad_label) : item.ad_label);
        // The listener reads onItemClick on each tap, so a callback set or cleared later also
        // applies to rows already built.
        view.setOnClickListener(v -> {
            if (null != onItemClick) onItemClick.call(v, item);
        });
        return view;
    }
}
