/*
 * Checks that the offers wall screen places an OffersView first inside its container, and that a
 * completed offer is answered with a toast naming the points earned. A signed-in user is needed
 * before the screen starts.
 */
package com.quavanor.wshare.ui;

import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobads.appoffers.OffersView;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BaiduWallActivityTest extends ServerTestCase {

    @Test
    public void offerViewAndPointsUpdates() {
        signIn();
        BaiduWallActivity activity = start(BaiduWallActivity.class);
        OffersView offers = (OffersView) ((ViewGroup) activity.findViewById(R.id.rl_baidu_wall)).getChildAt(0);
        // a tap on the stand-in's offer stands for a finished offer, which reports its 10 points
        offers.getChildAt(0).performClick();
        // Runs the queued main-looper work so the toast posted after the click exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.string(R.string.app_install_cold_value, 10), ShadowToast.getTextOfLatestToast());
    }
}
