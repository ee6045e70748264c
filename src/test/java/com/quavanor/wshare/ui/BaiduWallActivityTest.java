package com.quavanor.wshare.ui;

import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaiduWallActivityTest extends ServerTestCase {

    @Test
    public void offerViewAndPointsUpdates() {
        signIn();
        BaiduWallActivity activity = start(BaiduWallActivity.class);
        assertTrue(((ViewGroup) activity.findViewById(R.id.rl_baidu_wall)).getChildAt(0) instanceof OffersView);
        OffersManager.getPointsUpdateListener().onPointsUpdateSuccess(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.a(R.string.app_install_cold_value, 5), ShadowToast.getTextOfLatestToast());
        OffersManager.getPointsUpdateListener().onPointsUpdateSuccess(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        OffersManager.getPointsUpdateListener().onPointsUpdateFailed("no space");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.a(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }
}
