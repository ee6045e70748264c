package com.quavanor.wshare.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.R;

/**
 * One-time guide overlays: the first time a screen asks, a dimmed hint covers it until tapped.
 */
public class GuideOverlay {
    private static final GuideOverlay instance = new GuideOverlay();

    public static GuideOverlay get() {
        return instance;
    }

    /** Shows the guide over the activity once per fragment class (flag in SharedPreferences "guide"). */
    public void showOnce(Fragment fragment, Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        SharedPreferences shown = activity.getSharedPreferences("guide", Context.MODE_PRIVATE);
        String key = fragment.getClass().getName();
        if (shown.getBoolean(key, false)) return;
        shown.edit().putBoolean(key, true).apply();

        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView guide = new TextView(activity);
        guide.setBackgroundColor(0xB0000000);
        guide.setTextColor(Color.WHITE);
        guide.setGravity(Gravity.CENTER);
        guide.setTextSize(16);
        guide.setText(R.string.share_guide);
        guide.setOnClickListener(view -> content.removeView(guide));
        content.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
