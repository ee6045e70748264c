package com.quavanor.wshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ui.home.MainActivity;
import com.quavanor.wshare.ui.user.LoginActivity;

/**
 * The splash: after a short delay the home screen for a signed-in user, else the login.
 */
public class SplashFragment extends MyFragment {
    private static final int DELAY = 1500;
    private final Runnable goOn = () -> goOn(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        view.postDelayed(goOn, DELAY);
        return view;
    }

    @Override
    public void onDestroyView() {
        getView().removeCallbacks(goOn);
        super.onDestroyView();
    }

    /** Opens MainActivity when a user is stored, else LoginActivity, and closes the splash. */
    static void goOn(Activity activity) {
        if (null == activity) return;
        activity.startActivity(new Intent(activity, null != App.getUserInfo() ? MainActivity.class : LoginActivity.class));
        activity.finish();
    }
}
