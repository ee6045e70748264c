package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.util.DisplayUtil;

/**
 * Card-style button: white text on a rounded red card, faded when disabled.
 */
public class CardTextView extends TextView {

    public CardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.red));
        background.setCornerRadius(DisplayUtil.dpToPx(context, 4));
        // The super constructor has already applied the XML attributes, so this background
        // replaces any set there.
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(context, 10);
        // Padding is set after the background, so the 10dp padding on every side is what stays.
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha follows each call: 1 when enabled, 0.5 when disabled.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
