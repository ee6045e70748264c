package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wshare.R;
import com.quavanor.wshare.preference.preference.Preference;

/**
 * The guide shown on the first run; its button marks it seen (flag 9) and goes on like the splash.
 */
public class SplashGuideFragment extends MyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_guide, container, false);
        view.findViewById(R.id.btn_view).setOnClickListener(v -> {
            Preference.setBoolean(9, true);
            SplashFragment.goOn(getActivity());
        });
        return view;
    }
}
