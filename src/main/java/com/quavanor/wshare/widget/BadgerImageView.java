package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a red dot at its top right while the badge is on.
 */
public class BadgerImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean badgerEnable;

    public BadgerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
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
        if (badgerEnable) {
            float radius = getResources().getDisplayMetrics().density * 4;
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, paint);
        }
    }
}
