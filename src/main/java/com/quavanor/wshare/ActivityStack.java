/*
 * Holds one process-wide list of activities that callers add and remove, so that finishAll can
 * finish every activity still listed.
 */
package com.quavanor.wshare;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The stack of live activities.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityStack get() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every live activity, which closes the app. */
    public void finishAll() {
        // Loops over a copy, so a remove during finishing cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
