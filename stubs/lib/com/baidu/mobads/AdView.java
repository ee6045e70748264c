// Plain stand-in for Baidu Mobads' banner AdView: an empty view that loads nothing.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
