package com.quavanor.wshare;

/**
 * Attribute arrays of the app's own views.
 */
public class Styleable {

    /** Indicator colour, then indicator height. */
    public static final int[] TabLinearLayout = {R.attr.selectColor, R.attr.selectHeight};
}
