/*
 * Builds the app's title bar in code as a red horizontal row at least 48 dp high: a hidden back
 * icon, a title that takes the leftover width, a hidden progress spinner, then any items added
 * later. Setters change each part in place. The item background reaches the back icon at once but
 * text items only if set before they are added, and text items copy the title's colour at the
 * moment they are added, so the order of calls matters.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.util.DisplayUtil;

/**
 * The app's title bar: [back icon | title | progress | items...].
 */
public class TitleBar extends DivideLinearLayout {

    /**
     * Always the first child, so the title stays at index 1 even while the icon is GONE.
     */
    private final ImageView backView;
    private final TextView titleView;
    private final ProgressBar progressBar;
    /**
     * 0 means no background; addTextItem then leaves items with their default background.
     */
    private int itemBackground;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DisplayUtil.dpToPx(context, 48));
        setBackgroundColor(getResources().getColor(R.color.red));

        // Hidden until setIcon gives it an image.
        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(GONE);
        // A fixed 48 dp wide slot over the full bar height; CENTER scale type keeps the icon at
        // its own size.
        addView(backView, new LayoutParams(DisplayUtil.dpToPx(context, 48), LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DisplayUtil.dpToPx(context, 12);
        titleView.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 makes the title take whatever the icon, spinner and items leave;
        // longer titles end in an ellipsis on one line.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
        // Reuses the title's 12 dp padding as a right margin so the spinner doesn't touch the next
        // item or the edge.
        progressParams.rightMargin = padding;
        addView(progressBar, progressParams);
    }

    /** Shows the icon of the back item; -1 hides the back item. */
    public void setIcon(int res) {
        // -1 is the only value that hides the icon; any other value is used as a drawable
        // resource.
        if (res == -1) {
            backView.setVisibility(GONE);
        } else {
            backView.setImageResource(res);
            backView.setVisibility(VISIBLE);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** Background of the back item and of text items added later. */
    public void setItemBackground(int res) {
        itemBackground = res;
        // Items already added keep their old background; only the back icon and later text items
        // get this one.
        backView.setBackgroundResource(res);
    }

    /** Draws a vertical line of this colour between the visible items. */
    public void setItemDivideColor(int color) {
        // A 1×1 solid drawable gives dividers one pixel thick, inset 12 dp at top and bottom,
        // drawn only between children.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        divider.setSize(1, 1);
        setDividerDrawable(divider);
        setDividerPadding(DisplayUtil.dpToPx(getContext(), 12));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setProgressShown(boolean shown) {
        progressBar.setVisibility(shown ? VISIBLE : GONE);
    }

    /** Adds an item view at the end of the bar. */
    public void addItemView(View view, LayoutParams params) {
        // Appended after the spinner, so items sit at the right end in the order added.
        addView(view, params);
    }

    /** Adds a text item with the given id and text at the end of the bar. */
    public void addTextItem(int id, int titleRes, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setId(id);
        item.setText(titleRes);
        // Copies the title colour now; a later setTitleColor leaves existing items unchanged.
        item.setTextColor(titleView.getCurrentTextColor());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(getContext(), 12);
        item.setPadding(padding, 0, padding, 0);
        if (itemBackground != 0) {
            item.setBackgroundResource(itemBackground);
        }
        item.setOnClickListener(listener);
        // Item width fits its text plus 12 dp each side and fills the bar's height.
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
