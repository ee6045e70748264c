package com.quavanor.wshare.widget;

/**
 * Called by TabLinearLayout when a tab is selected.
 */
public interface OnSelectListener {
    void onSelectTab(int selectPosition, int lastPosition);
}
