/*
 * Measures every child at one exact column width and unbounded height, and sums the tallest child
 * of each row plus the spacing between rows. onLayout places children left to right, three per
 * row. Every added child gets a click listener that selects it alone and reports its current
 * index.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wshare.util.DisplayUtil;

/**
 * Lays its children out in rows of three equal columns; a tap selects one child and tells the listener.
 */
public class FixedGridLayout extends ViewGroup {

    /**
     * Called after the selection has already moved to the tapped child.
     */
    public interface OnSelectListener {
        void onSelect(int position, View view);
    }

    private static final int COLUMNS = 3;

    private final int spacing;
    private OnSelectListener onSelectListener;

    public FixedGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DisplayUtil.dpToPx(context, 8);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setSelectPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Any position outside the child range, such as -1, clears every selection.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // All addView overloads and XML inflation end here, so every child gets the listener; it
        // replaces any click listener the child had.
        super.addView(child, index, params);
        child.setOnClickListener(view -> {
            // The index is read at click time, so it stays right after children before this one
            // are added or removed.
            int position = indexOfChild(view);
            setSelectPosition(position);
            if (null != onSelectListener) {
                onSelectListener.onSelect(position, view);
            }
        });
    }

    private int columnWidth(int width) {
        // For example, width 1080, no padding and spacing 24 give (1080 - 48) / 3 = 344; integer
        // division drops any remainder.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at every third child or at the last child, so a short last row is still
            // counted.
            if (COLUMNS - 1 == i % COLUMNS || getChildCount() - 1 == i) {
                // The first row adds no spacing; seven children of height 100 with spacing 24 give
                // 100 + 124 + 124 = 348 plus padding.
                height += rowHeight + (i < COLUMNS ? 0 : spacing);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = columnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (columnWidth + spacing);
            // Each child keeps its own measured height, so shorter children are top-aligned within
            // their row.
            child.layout(left, top, left + columnWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Only full rows move top down; a last partial row needs no advance.
            if (COLUMNS - 1 == i % COLUMNS) {
                top += rowHeight + spacing;
                rowHeight = 0;
            }
        }
    }
}
