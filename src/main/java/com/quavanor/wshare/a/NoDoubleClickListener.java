package com.quavanor.wshare.a;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on unless it follows the last one within half a second.
 */
public class NoDoubleClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private final View.OnClickListener listener;

    private long lastClick = -INTERVAL;

    public NoDoubleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            listener.onClick(view);
        }
    }
}
