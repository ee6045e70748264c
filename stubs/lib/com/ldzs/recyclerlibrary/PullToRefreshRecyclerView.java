// Stand-in for the recycler library's PullToRefreshRecyclerView: a RecyclerView with a load-more footer.
package com.ldzs.recyclerlibrary;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshRecyclerView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final RecyclerView recyclerView;
    private final TextView footer;
    private b_2 refreshMode = b_2.PULL_FROM_START;
    private OnRefreshListener refreshListener;
    private OnItemClickListener itemClickListener;
    private boolean loading;
    private boolean ended;

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.Adapter<?> adapter = view.getAdapter();
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                // This stub has no pull gesture or header: a load starts only when the last item
                // scrolls into view, so in PULL_FROM_START mode the listener is never called,
                // whereas a pull-to-refresh list calls it when pulled down from the top.
                if (refreshMode == b_2.PULL_FROM_START || refreshListener == null || loading || ended
                        || adapter == null || adapter.getItemCount() == 0
                        || !(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    startLoading();
                    refreshListener.onRefresh();
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(v -> {
                    int position = recyclerView.getChildAdapterPosition(v);
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return recyclerView.getItemAnimator();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setRefreshMode(b_2 mode) {
        refreshMode = mode;
    }

    public void setOnPullDownToRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setFooterBackgroundColor(int color) {
        footer.setBackgroundColor(color);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Ends the loading state. */
    public void t() {
        loading = false;
        if (!ended) {
            footer.setVisibility(GONE);
        }
    }

    /** No more pages: the footer says so and no further loads start. */
    public void u() {
        ended = true;
        loading = false;
        showFooter("没有更多了", null);
    }

    /** The footer offers a retry; a tap calls the listener. */
    public void setFooterRetryListener(View.OnClickListener listener) {
        loading = true;
        showFooter("加载失败，点击重试", v -> {
            startLoading();
            listener.onClick(v);
        });
    }

    private void startLoading() {
        loading = true;
        showFooter("正在加载…", null);
    }

    private void showFooter(String text, View.OnClickListener listener) {
        footer.setText(text);
        footer.setOnClickListener(listener);
        footer.setClickable(listener != null);
        footer.setVisibility(VISIBLE);
    }
}
