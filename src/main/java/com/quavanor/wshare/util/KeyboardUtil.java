/*
 * Hides the soft keyboard through InputMethodManager, using the window token of the activity's
 * focused view; when no view has focus, nothing happens.
 */
package com.quavanor.wshare.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard.
 */
public class KeyboardUtil {

    public static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (null != focus) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for no conditions, so the keyboard is hidden even if it was opened
            // explicitly.
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
