/*
 * A long press, while dragging is enabled, stores the item's position. From then until the gesture
 * ends, onTouchEvent handles every event itself instead of GridView. Each move onto another cell
 * swaps the two list entries, refreshes the grid and tells the listener. Up or cancel clears the
 * drag and reports completion.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavanor.wshare.list.SortableChannelGridAdapter;

import java.util.Collections;

/**
 * A full-height grid whose items, while dragging is enabled, can be long-pressed and dragged to
 * another place; each step swaps two items of the adapter's list.
 */
public class DragGridView extends FullyGridView {
    private boolean dragEnable;
    /**
     * INVALID_POSITION means no drag is in progress; only then does GridView get the events.
     */
    private int dragPosition = INVALID_POSITION;
    private OnItemDragListener onDragListener;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            // When dragging is off, false leaves the long press to the grid's usual handling.
            if (!dragEnable) return false;
            dragPosition = position;
            return true;
        });
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public void setOnDragListener(OnItemDragListener listener) {
        this.onDragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (INVALID_POSITION == dragPosition) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (MotionEvent.ACTION_MOVE == action) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (INVALID_POSITION != position && position != dragPosition) {
                // The adapter must be a SortableChannelGridAdapter whose getItems list can be
                // swapped in place.
                SortableChannelGridAdapter adapter = (SortableChannelGridAdapter) getAdapter();
                Collections.swap(adapter.getItems(), dragPosition, position);
                adapter.notifyDataSetChanged();
                if (null != onDragListener) onDragListener.onDrag(dragPosition, position);
                // The dragged item now sits at position, so dragging from 0 over 1 to 2 swaps 0
                // and 1, then 1 and 2.
                dragPosition = position;
            }
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            dragPosition = INVALID_POSITION;
            // The grid saw the down but none of the moves, so a copy turned into ACTION_CANCEL
            // clears its pressed state; the copy is recycled afterwards.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (null != onDragListener) onDragListener.onComplete();
        }
        // During a drag every event is consumed, including the final up.
        return true;
    }
}
