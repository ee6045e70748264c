package com.quavanor.wshare.util;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Minimal stand-in so this branch builds; issue 3 writes the real util.SpanUtil.
 */
public class SpanUtil {

    public static void setStyle(TextView view, int color, boolean bold, String part) {
        span(view, part, new ForegroundColorSpan(color));
        if (bold) span(view, part, new StyleSpan(Typeface.BOLD));
    }

    public static void setScale(TextView view, float scale, String part) {
        span(view, part, new RelativeSizeSpan(scale));
    }

    private static void span(TextView view, String part, Object what) {
        String text = view.getText().toString();
        int start = text.indexOf(part);
        if (start < 0) return;
        SpannableString spannable = new SpannableString(view.getText());
        spannable.setSpan(what, start, start + part.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }
}
