/*
 * Builds a centred TextView with the message, white text on the light_blue colour resource and 8dp
 * padding. It appends the view full width to the container found by id, then removes it 2000 ms
 * later through a delayed post on the view itself.
 */
package com.quavanor.wshare.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;

/**
 * Shows a short message at the top of a container view for two seconds.
 */
public class TipUtil {

    public static void show(Activity activity, String msg, int containerId) {
        // A null activity, or an id with no view in it, shows nothing and throws nothing.
        if (null == activity) return;
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        if (null == container) return;
        TextView view = new TextView(activity);
        view.setText(msg);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(App.getContext().getColor(R.color.white));
        view.setBackgroundColor(App.getContext().getColor(R.color.light_blue));
        int padding = DisplayUtil.dpToPx(activity, 8);
        view.setPadding(padding, padding, padding, padding);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The lambda holds both the container and the view, so exactly this view is removed later.
        view.postDelayed(() -> container.removeView(view), 2000);
    }
}
