/*
 * Wraps every content view in a vertical column with a TitleBar on top whose back icon finishes
 * the activity. The title comes from the runtime subclass's ToolBar annotation, if it has one. The
 * titleBar field is only set inside setContentView, so getTitleBar returns null and
 * showIndeterminate fails until that has run.
 */
package com.quavanor.wshare.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavanor.wshare.R;
import com.quavanor.wshare.widget.TitleBar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity with a TitleBar above its content; the title comes from the class's @ToolBar.
 */
public class TitleBarActivity extends MyActivity {

    private TitleBar titleBar;

    /**
     * Runtime retention is required, since setContentView reads the annotation through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ToolBar {
        int title();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent so the resulting view can be wrapped by the overload below.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        titleBar = new TitleBar(this);
        // getClass() is the concrete subclass, so WithdrawalsByPhoneActivity's annotation is found
        // here; without one the title stays unset.
        ToolBar toolBar = getClass().getAnnotation(ToolBar.class);
        if (toolBar != null) {
            titleBar.setTitle(getString(toolBar.title()));
        }
        titleBar.setIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        titleBar.setBackListener(v -> finish());

        layout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the content fill all space left under the bar.
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(layout);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** Shows or hides the small progress indicator in the title bar. */
    public void showIndeterminate(boolean shown) {
        titleBar.setProgressShown(shown);
    }
}
