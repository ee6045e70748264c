package com.quavanor.wshare.util;

import com.quavanor.wshare.rxhttp.HttpAction;
import com.quavanor.wshare.rxhttp.HttpException;
import com.quavanor.wshare.widget.FrameView;
import com.quavanor.wshare.widget.listview.PullToRefreshListView;

/**
 * Failure of a list page load. The first page (loadType 0) shows the empty view for "no data"
 * (200001) and the retry view otherwise. A later page's failure only ends the load, which hides the footer;
 * the next scroll to the list end asks for that page again.
 */
public class ListHttpAction implements HttpAction {
    private final PullToRefreshListView listView;
    private final FrameView frameView;
    private final int loadType;
    private final Runnable retry;

    public ListHttpAction(PullToRefreshListView listView, FrameView frameView, int loadType, Runnable retry) {
        this.listView = listView;
        this.frameView = frameView;
        this.loadType = loadType;
        this.retry = retry;
    }

    @Override
    public void call(boolean success, HttpException e) {
        listView.refreshComplete();
        if (0 != loadType) return;
        if (200001 == e.code) {
            frameView.setEmptyShown(true);
        } else {
            frameView.setRepeatRunnable(retry);
        }
    }
}
