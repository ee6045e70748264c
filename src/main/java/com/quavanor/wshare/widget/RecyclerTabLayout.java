/*
 * Shows a ChannelTabAdapter's tab views in a horizontally scrolling row and keeps them in step
 * with the adapter's ViewPager. setUpWithAdapter rebuilds the row now and whenever the adapter
 * reports a data change, and registers this view as a page-change listener on that pager. Each
 * selected page recolours the tabs and smoothly scrolls the chosen one toward the centre, and
 * every page event is then passed on to one optional outer listener.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.list.ChannelTabAdapter;

/**
 * A scrollable row of channel tabs that follows the adapter's pager and marks the current tab.
 */
public class RecyclerTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's single child; all tab views live in this row.
     */
    private final LinearLayout tabs;
    private ChannelTabAdapter adapter;
    private ViewPager.OnPageChangeListener listener;

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        // WRAP_CONTENT width lets the row grow wider than the view, which is what makes it
        // scrollable.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The adapter's getViewPager must already return the pager, as it is used here and in every
     * rebuild.
     */
    public void setUpWithAdapter(ChannelTabAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildTabs();
            }
        });
        adapter.getViewPager().addOnPageChangeListener(this);
        buildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void buildTabs() {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView means every rebuild asks the adapter for fresh views.
            tabs.addView(adapter.getView(i, null, tabs));
        }
        // Re-marks after a rebuild, because the new views start unselected.
        markTab(adapter.getViewPager().getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The cast requires the adapter's tab views to be TextViews.
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(App.getContext().getColor(i == position ? R.color.red : R.color.text_color));
        }
        View current = tabs.getChildAt(position);
        if (null != current) {
            // Centres the tab: with the tab at left 400 and 100 wide in a 300-wide view, scrollX
            // becomes 400 - 100 = 300, showing the tab at 100..200. Tabs near the start give
            // negative targets, which the scroll view clamps to 0.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != listener) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Marks first, so the outer listener runs with the tabs already updated.
        markTab(position);
        if (null != listener) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != listener) listener.onPageScrollStateChanged(state);
    }
}
