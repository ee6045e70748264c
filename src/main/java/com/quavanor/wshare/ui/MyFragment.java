package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavanor.wshare.provider.BusProvider;

/**
 * Base fragment: registered on the event bus for its whole life, like MyActivity.
 */
public class MyFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.regist(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregist(this);
    }
}
