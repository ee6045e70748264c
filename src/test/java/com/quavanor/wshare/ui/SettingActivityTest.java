/*
 * Covers the settings screen. The switch starts off, a click on its row sets preference key 7, and
 * the next screen starts with the switch on. An offered update version is shown in red, and about
 * and feedback open their screens. Logout clears the user and preference key 15, finishes the
 * screen and opens login.
 */
package com.quavanor.wshare.ui;

import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.ui.user.LoginActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ServerTestCase {

    @After
    public void noUpdate() {
        UmengUpdateAgent.offeredVersion = null;
    }

    /**
     * Takes the next started activity from the shadow; each call consumes one intent, so each call
     * pairs with the click before it.
     */
    private static String next(SettingActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchUpdateCheckAboutAndFeedback() {
        UmengUpdateAgent.offeredVersion = "2.0.0";
        SettingActivity activity = start(SettingActivity.class);
        assertFalse(((SwitchButton) activity.findViewById(R.id.sb_button)).isChecked());
        activity.findViewById(R.id.dl_display_item).performClick();
        assertTrue(Preference.getBoolean(7));
        TextView version = activity.findViewById(R.id.tv_app_version);
        await(() -> App.string(R.string.find_new_version, "2.0.0").equals(version.getText().toString()));
        assertEquals(App.getContext().getColor(R.color.holo_red_light), version.getCurrentTextColor());
        activity.findViewById(R.id.tv_about_us).performClick();
        assertEquals(WebViewActivity.class.getName(), next(activity));
        activity.findViewById(R.id.tv_feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), next(activity));

        // A fresh screen reads the saved value back, so its switch is now checked.
        assertTrue(((SwitchButton) start(SettingActivity.class).findViewById(R.id.sb_button)).isChecked());
    }

    @Test
    public void logoutClearsUserAndOpensLogin() {
        signIn();
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.tv_login_out).performClick();
        assertNull(App.getUserInfo());
        assertNull(Preference.getString(15));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(activity));
    }
}
