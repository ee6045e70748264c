// Plain stand-in for Baidu's offer wall OffersView: one placeholder offer; a tap on it stands for a finished offer and reports its points.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OffersView extends LinearLayout {
    private static final int OFFER_POINTS = 10;

    public OffersView(Context context, boolean showTitle, String mediaId) {
        super(context);
        TextView offer = new TextView(context);
        offer.setText("应用");
        offer.setTextColor(Color.WHITE);
        offer.setBackgroundColor(0xff1976d2);
        offer.setGravity(Gravity.CENTER);
        offer.setPadding(0, 48, 0, 48);
        offer.setOnClickListener(view -> OffersManager.pointsUpdateListener.onPointsUpdateSuccess(OFFER_POINTS));
        addView(offer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
