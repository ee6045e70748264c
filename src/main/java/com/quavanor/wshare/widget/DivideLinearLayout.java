/*
 * Draws one-pixel lines across the full width at the top and/or bottom edge. A bit mask set with
 * setDivideGravity picks the edges, and the colour is the line resource unless setDivideColor
 * changes it.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavanor.wshare.R;

/**
 * LinearLayout that draws a 1px line at its top and/or bottom edge.
 */
public class DivideLinearLayout extends LinearLayout {

    /** Divide gravity flags. */
    public static final int DIVIDE_TOP = 2;
    /**
     * The flags combine with |, so DIVIDE_TOP | DIVIDE_BOTTOM, which is 10, draws both lines;
     * other bits are ignored.
     */
    public static final int DIVIDE_BOTTOM = 8;

    private final Paint dividePaint = new Paint();
    private int divideGravity;

    public DivideLinearLayout(Context context) {
        this(context, null);
    }

    public DivideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup sets the will-not-draw flag by default; this clears it.
        setWillNotDraw(false);
        dividePaint.setColor(getResources().getColor(R.color.line));
    }

    public void setDivideGravity(int gravity) {
        divideGravity = gravity;
        invalidate();
    }

    public void setDivideColor(int color) {
        dividePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children, so they cover any child touching either edge.
        super.dispatchDraw(canvas);
        if ((divideGravity & DIVIDE_TOP) != 0) {
            canvas.drawRect(0, 0, getWidth(), 1, dividePaint);
        }
        if ((divideGravity & DIVIDE_BOTTOM) != 0) {
            // The bottom line fills the last pixel row, from getHeight() - 1 to getHeight().
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividePaint);
        }
    }
}
