/*
 * Checks the withdrawal hub screen. The description text comes from preference key 45 and the two
 * cost notes from string resources. The phone row, the pay row and the menu_open button each start
 * their own screen: WithdrawalsByPhoneActivity, WithdrawalsByPayActivity and UserWithdrawActivity.
 */
package com.quavanor.wshare.ui;

import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.preference.preference.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawalsActivityTest extends ServerTestCase {

    private static String text(WithdrawalsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String opened(ShadowActivity activity) {
        // getNextStartedActivity takes the intent off the queue, so each click's check sees only
        // what that click started.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void textsAndRows() {
        // Set before start, so the screen shows it as soon as it is built.
        Preference.setString(45, "提现说明");
        WithdrawalsActivity activity = start(WithdrawalsActivity.class);
        assertEquals("提现说明", text(activity, R.id.tv_withdrawals_des));
        assertEquals(App.string(R.string.phone_cost_des), text(activity, R.id.tv_cost_des1));
        assertEquals(App.string(R.string.pay_cost_des), text(activity, R.id.tv_cost_des2));
        activity.findViewById(R.id.rl_phone).performClick();
        assertEquals(WithdrawalsByPhoneActivity.class.getName(), opened(shadowOf(activity)));
        activity.findViewById(R.id.rl_pay).performClick();
        assertEquals(WithdrawalsByPayActivity.class.getName(), opened(shadowOf(activity)));
        activity.findViewById(R.id.menu_open).performClick();
        assertEquals(UserWithdrawActivity.class.getName(), opened(shadowOf(activity)));
    }
}
