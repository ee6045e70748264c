package com.quavanor.wshare.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quavanor.wshare.R;

/**
 * Fragment placement.
 */
public class FragmentUtil {

    /** Puts the fragment into the activity's R.id.container. */
    public static void replace(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
