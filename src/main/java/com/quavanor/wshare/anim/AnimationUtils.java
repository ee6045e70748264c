package com.quavanor.wshare.anim;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * View animations.
 */
public class AnimationUtils {

    /** Shakes the view sideways the given number of times. */
    public static void startShake(View view, int times) {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * view.getResources().getDisplayMetrics().density, 0, 0);
        shake.setInterpolator(new CycleInterpolator(times));
        shake.setDuration(300L * times);
        view.startAnimation(shake);
    }
}
