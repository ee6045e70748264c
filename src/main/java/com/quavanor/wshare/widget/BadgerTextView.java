package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a red dot at its top right while the badge is on.
 */
public class BadgerTextView extends TextView {
    private boolean badgerEnable;

    public BadgerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgerEnable(boolean enable) {
        badgerEnable = enable;
        invalidate();
    }

    public boolean isBadgerEnable() {
        return badgerEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgerEnable) BadgerImageView.drawBadge(this, canvas);
    }
}
