/*
 * Launches SplashActivity under Robolectric against the test server, taps its guide button if the
 * layout has one, lets two seconds of main-looper time pass, then starts the activity the splash
 * asked for with that same intent. The simple class name and visible texts of both screens are
 * printed; nothing is asserted.
 */
package com.quavanor.wshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): SplashActivity against the stand-in server, then the screen it leads
 * to. Not a test: its name keeps it out of the normal test run.
 */
public class StartApp extends ServerTestCase {

    @Test
    public void run() throws Exception {
        Activity splash = start(SplashActivity.class);
        print(splash);
        // findViewById gives null when the layout has no such view, so the click only happens when
        // the guide is shown.
        View guide = splash.findViewById(R.id.btn_view);
        if (null != guide) {
            guide.performClick();
        }
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash must have started an activity within those two seconds, or the next line has
        // no intent to read.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Builds the activity from the recorded intent so its extras arrive; start() also destroys
        // it after the run.
        Activity screen = start(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(screen);
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Texts: " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped with their whole subtree.
        if (View.VISIBLE != view.getVisibility()) return;
        // Empty texts are left out; texts are collected depth-first in child order.
        if (view instanceof TextView && 0 < ((TextView) view).getText().length()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
