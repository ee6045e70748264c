/*
 * Wraps a ListView whose footer row shows a loading text while a next page is asked for. When a
 * scroll stops with the last row, the footer itself, in view, it calls onEndReached, which in
 * PULL_FROM_END mode with a listener makes one onPullUpToRefresh call and sets refreshing. The
 * footer shows while that flag is set, and the owner must call refreshComplete once the page has
 * loaded to hide it and allow the next request.
 */
package com.quavanor.wshare.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.util.DisplayUtil;

/**
 * A ListView with a "loading" footer row; a scroll that comes to rest at the list end asks for the next page,
 * and the footer shows until refreshComplete().
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Sits inside a FrameLayout row, so hiding the text collapses the row while the row itself
     * stays in the list as its footer.
     */
    private final TextView footer;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText(R.string.loading_more);
        footer.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(context, 12);
        footer.setPadding(padding, padding, padding, padding);
        footer.setVisibility(GONE);
        FrameLayout footerRow = new FrameLayout(context);
        footerRow.addView(footer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as not selectable, so tapping the footer doesn't act as an item click.
        getRefreshableView().addFooterView(footerRow, null, false);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so count - 1 is the footer row: 20 items give
                // count 21 and need position 20 visible. With no items the count is 1 and any idle
                // scroll qualifies.
                if (SCROLL_STATE_IDLE == scrollState && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    onEndReached();
                    // Reads the flag onEndReached may just have set: the footer shows while a
                    // request is open and hides in DISABLED mode or with no listener.
                    setFooterShown(refreshing);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** The footer shows only while a next page is being asked for. */
    @Override
    public void refreshComplete() {
        // Clearing the flag first lets the next idle scroll at the end ask again.
        super.refreshComplete();
        setFooterShown(false);
    }

    public void setFooterShown(boolean shown) {
        footer.setVisibility(shown ? VISIBLE : GONE);
    }
}
