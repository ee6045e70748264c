/*
 * Builds a horizontal row of equal-width text tabs, one per page of a ViewPager's adapter, and
 * keeps the highlighted tab in step with the pager. setViewPager rebuilds the row, wires each
 * tab's click to pager.setCurrentItem and a page-change listener to select, highlights the page
 * shown now, then notifies the load listener. That listener is only called if it was set before
 * setViewPager.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.a.OnCompleteListener;

/**
 * One tab per page title of a ViewPager; a tap selects the page, the selected tab is shown in red.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * Called at the end of every setViewPager, after the tabs exist and are marked; null means no
     * call.
     */
    private OnCompleteListener onViewLoadListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnViewLoadListener(OnCompleteListener listener) {
        onViewLoadListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Clearing first means a repeated setViewPager rebuilds the row rather than appending a
        // second set of tabs.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copy of the loop index, since the click lambda needs an effectively final value.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(view -> pager.setCurrentItem(page));
            // Width 0 with weight 1 splits the row evenly, e.g. four pages each take a quarter of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the page already shown, since onPageSelected only reports later changes.
        select(pager.getCurrentItem());
        if (null != onViewLoadListener) {
            onViewLoadListener.onComplete();
        }
    }

    /**
     * Sets selected state and red or normal text colour by index; a position outside the children
     * leaves every tab unselected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.red : R.color.text_color));
        }
    }
}
