package com.quavanor.wshare.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a refreshable view; in PULL_FROM_END mode reaching its end asks the listener for more, once until
 * refreshComplete().
 */
public abstract class PullToRefreshBase<V extends View> extends FrameLayout {

    private final V refreshableView;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener<V> listener;
    boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract V createRefreshableView(Context context);

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        this.listener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    /** Called by subclasses when the end of the content shows. */
    protected void onEndReached() {
        if (Mode.PULL_FROM_END == mode && null != listener && !refreshing) {
            refreshing = true;
            listener.onPullUpToRefresh(this);
        }
    }
}
