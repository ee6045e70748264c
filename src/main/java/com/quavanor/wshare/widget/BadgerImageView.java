package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView with a red dot at its top right while the badge is on.
 */
public class BadgerImageView extends ImageView {
    private static final Paint BADGE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean badgerEnable;

    static {
        BADGE_PAINT.setColor(Color.RED);
    }

    public BadgerImageView(Context context, AttributeSet attrs) {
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
        if (badgerEnable) drawBadge(this, canvas);
    }

    /** Draws the red dot at the view's top right; BadgerTextView draws its badge here too. */
    static void drawBadge(View view, Canvas canvas) {
        float radius = view.getResources().getDisplayMetrics().density * 4;
        canvas.drawCircle(view.getWidth() - radius * 2, radius * 2, radius, BADGE_PAINT);
    }
}
