package com.quavanor.wshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container that closes its screen on a swipe to the right over a third of its width.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX, downY;
    private Runnable swipeListener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(Runnable listener) {
        swipeListener = listener;
    }

    /** Takes over a touch that moves mostly to the right. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            downX = event.getX();
            downY = event.getY();
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            float dx = event.getX() - downX;
            return dx > touchSlop && dx > 2 * Math.abs(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction() && event.getX() - downX > getWidth() / 3f && swipeListener != null) {
            swipeListener.run();
        }
        return true;
    }
}
