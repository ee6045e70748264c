package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that can centre its content and give one compound drawable a fixed size.
 */
public class CenterTextView extends TextView {
    /** 2: the drawable gets the size set by setDrawableWidth/Height; otherwise it keeps its own. */
    private int sizeMode;
    /** Which compound drawable is sized: 0 left, 1 top, 2 right, 3 bottom. */
    private int drawableMode;
    private int drawableWidth, drawableHeight;

    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeMode(int sizeMode) {
        this.sizeMode = sizeMode;
        applySize();
    }

    public void setDrawableMode(int drawableMode) {
        this.drawableMode = drawableMode;
        applySize();
    }

    public void setCenter(boolean center) {
        setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.TOP);
    }

    public void setDrawableWidth(int width) {
        drawableWidth = width;
        applySize();
    }

    public void setDrawableHeight(int height) {
        drawableHeight = height;
        applySize();
    }

    private void applySize() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = drawables[drawableMode & 3];
        if (2 == sizeMode && drawable != null && drawableWidth > 0 && drawableHeight > 0) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
