/*
 * Builds the fragment's view as a column: a TitleBar whose back icon finishes the activity, then
 * whatever the subclass's four-argument onCreateView returns. A null content view leaves only the
 * bar. The activity's back key is separate: the host asks onBackPressed, which runs the registered
 * Runnable and tells whether it did.
 */
package com.quavanor.wshare.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavanor.wshare.widget.TitleBar;

/**
 * Fragment with a TitleBar above the content its subclass creates.
 */
public abstract class TitleBarFragment extends MyFragment {

    private TitleBar titleBar;
    private Runnable onBackListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        titleBar = new TitleBar(context);
        // This icon always finishes the activity; it ignores onBackListener.
        titleBar.setBackListener(view -> getActivity().finish());
        layout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The column is passed as container, but the returned view is added here, so it must come
        // back unattached or addView throws.
        View content = onCreateView(context, inflater, layout, savedInstanceState);
        if (content != null) {
            layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return layout;
    }

    public abstract View onCreateView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitle(String title) {
        // Works only after onCreateView has created titleBar.
        titleBar.setTitle(title);
    }

    /** What the activity's back key does; without one the activity's own back runs. */
    public void setOnBackListener(Runnable listener) {
        onBackListener = listener;
    }

    /** Runs the back listener when one is set; returns whether it ran. */
    public boolean onBackPressed() {
        if (onBackListener != null) {
            onBackListener.run();
        }
        // Returns true only when a listener is set; with none it returns false so the caller can
        // run its own back handling.
        return onBackListener != null;
    }
}
