/*
 * Callbacks through which a pull-to-refresh view asks its owner for fresh or more content.
 */
package com.quavanor.wshare.widget.listview;

import android.view.View;

public interface OnRefreshListener<V extends View> {

    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
