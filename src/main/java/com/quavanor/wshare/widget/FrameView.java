package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wshare.R;

/**
 * Shows one of: its XML children (the container), a progress view, an empty view or a retry view.
 */
public class FrameView extends FrameLayout {

    private int containerCount;
    private ProgressBar progressView;
    private TextView emptyView;
    private TextView repeatView;
    private Runnable repeatRunnable;
    /** Whether a screen has shown the container (its rows) since it was last hidden. */
    private boolean containerShown;
    /** Whether the container showed when the retry view came up, i.e. a later page failed. */
    private boolean repeatShowsContainer;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        containerCount = getChildCount();

        progressView = new ProgressBar(getContext());
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = createTextView();
        emptyView.setText(R.string.empty_data_info);
        addView(emptyView);

        repeatView = createTextView();
        repeatView.setText(R.string.load_failed_retry);
        repeatView.setOnClickListener(view -> {
            // The rows loaded before come back while a later page is asked for again; else progress shows.
            if (repeatShowsContainer) {
                showOnly(null);
            } else {
                setProgressShown(true);
            }
            if (repeatRunnable != null) {
                repeatRunnable.run();
            }
        });
        addView(repeatView);

        progressView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        repeatView.setVisibility(GONE);
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        return textView;
    }

    /** Shows the given state view, or the container when it is null, and hides the rest. */
    private void showOnly(View stateView) {
        setContainerVisible(stateView == null);
        progressView.setVisibility(stateView == progressView ? VISIBLE : GONE);
        emptyView.setVisibility(stateView == emptyView ? VISIBLE : GONE);
        repeatView.setVisibility(stateView == repeatView ? VISIBLE : GONE);
    }

    private void setContainerVisible(boolean visible) {
        containerShown = visible;
        for (int i = 0; i < containerCount; i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setProgressShown(boolean shown) {
        if (shown) {
            showOnly(progressView);
        } else {
            progressView.setVisibility(GONE);
        }
    }

    public void setContainerShown(boolean shown) {
        if (shown) {
            showOnly(null);
        } else {
            setContainerVisible(false);
        }
    }

    public void setEmptyShown(boolean shown) {
        if (shown) {
            showOnly(emptyView);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    public void setEmptyInfo(int resId) {
        emptyView.setText(resId);
    }

    public void setEmptyListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }

    /** Shows the retry view; a tap shows the loaded rows again, or progress, and runs the runnable. */
    public void setRepeatRunnable(Runnable runnable) {
        repeatRunnable = runnable;
        repeatShowsContainer = containerShown;
        showOnly(repeatView);
    }
}
