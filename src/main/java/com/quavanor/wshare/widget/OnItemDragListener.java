package com.quavanor.wshare.widget;

/**
 * Listener of DragGridView: each swap while dragging, then the drop.
 */
public interface OnItemDragListener {
    void onDrag(int from, int to);

    void onComplete();
}
