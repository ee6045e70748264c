/*
 * An ImageView that passes its XML attributes to the base class and adds no behaviour.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Card-style image.
 */
public class CardImageView extends ImageView {

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
