/*
 * Adds character spans to the first match of a substring. setStyle gives it a colour, plus bold
 * when asked, and setScale resizes it. Both pass their spans to span, which copies the TextView's
 * text into a SpannableString, marks the matched range and sets the text back.
 */
package com.quavanor.wshare.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Styles the first occurrence of a part of a TextView's text, keeping the spans it already has.
 */
public class SpanUtil {

    public static void setStyle(TextView textView, int color, boolean bold, String part) {
        if (bold) {
            span(textView, part, new ForegroundColorSpan(color), new StyleSpan(Typeface.BOLD));
        } else {
            span(textView, part, new ForegroundColorSpan(color));
        }
    }

    /**
     * The part goes through String.valueOf, so the number 5 matches the text "5" and a null part
     * looks for "null".
     */
    public static void setScale(TextView textView, float scale, Object part) {
        span(textView, String.valueOf(part), new RelativeSizeSpan(scale));
    }

    private static void span(TextView textView, String part, Object... spans) {
        SpannableString text = new SpannableString(textView.getText());
        // For example, "Get 5 coins" with part "5" gives start 4, so characters 4 up to 5 are
        // spanned. An absent part leaves the text as it was.
        int start = text.toString().indexOf(part);
        if (0 > start) {
            return;
        }
        for (Object span : spans) {
            text.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
