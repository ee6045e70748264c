package com.quavanor.wshare;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The stack of live activities.
 */
public class a_2 {

    private static final a_2 instance = new a_2();

    private final ArrayList<Activity> activities = new ArrayList<>();

    public static a_2 a() {
        return instance;
    }

    public void b(Activity activity) {
        activities.add(activity);
    }

    public void c(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every live activity, which closes the app. */
    public void b() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
