/*
 * Checks SplashActivity's two routes: a first run that does its startup work and shows a guide
 * whose button leads to login, and a later run. After a two-second delay, that later run goes to
 * login, or to MainActivity when a user is signed in. The update and push SDK classes expose
 * static fields that the tests set beforehand and read afterwards to see what the splash did.
 */
package com.quavanor.wshare.ui;

import android.provider.Settings;
import android.view.View;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.ui.home.MainActivity;
import com.quavanor.wshare.ui.user.LoginActivity;
import com.quavanor.wshare.util.DeviceUtil;
import com.umeng.update.UmengUpdateAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTestCase {

    /**
     * offeredVersion is static, so it is cleared after each test to keep an offered update from
     * carrying into the next one.
     */
    @After
    public void noUpdate() {
        UmengUpdateAgent.offeredVersion = null;
    }

    private static String next(SplashActivity activity) {
        // Takes the next intent the activity started off the shadow's queue and returns its target
        // class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsGuideThenLoginAndRunsStartupSteps() {
        // A fixed ANDROID_ID gives the device a known id for the push alias check below.
        Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UmengUpdateAgent.offeredVersion = "9.9";
        MiPushClient.lastAccount = null;
        SplashActivity activity = start(SplashActivity.class);
        // Waits until the startup steps have stored their values under preference keys 19 and 18.
        await(() -> "60453650".equals(Preference.getString(19)) && Preference.getBoolean(18));
        assertEquals(App.isDebug() ? "abc123" : DeviceUtil.getDeviceId(), MiPushClient.lastAlias);
        assertNull(MiPushClient.lastAccount);
        View button = activity.findViewById(R.id.btn_view);
        button.performClick();
        assertTrue(Preference.getBoolean(9));
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashLeadsToLoginOrForSignedInUserToMain() {
        // With key 9 already true, as the guide button leaves it, the splash skips the guide and
        // btn_view is absent.
        Preference.setBoolean(9, true);
        SplashActivity activity = start(SplashActivity.class);
        assertNull(activity.findViewById(R.id.btn_view));
        // Advancing the main looper by two seconds runs the delayed navigation that the assertion
        // then reads.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), next(activity));

        UserInfo user = signIn();
        activity = start(SplashActivity.class);
        // For a signed-in user the push account is set to the user's id as soon as the splash
        // starts, before the delay.
        assertEquals(user.userid, MiPushClient.lastAccount);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}
