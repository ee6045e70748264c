package com.quavanor.wshare.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Ends a tab slide of TabLinearLayout: the selected tab becomes the last one.
 */
public class TabAnimatorListener extends AnimatorListenerAdapter {
    private final TabLinearLayout layout;

    public TabAnimatorListener(TabLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.lastPosition = layout.selectPosition;
    }
}
