// Plain stand-in for Baidu's offer wall OffersView: an empty view.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.view.View;

public class OffersView extends View {

    public OffersView(Context context, boolean showTitle, String mediaId) {
        super(context);
    }
}
