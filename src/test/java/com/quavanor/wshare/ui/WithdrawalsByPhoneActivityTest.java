/*
 * Checks the phone top-up withdrawal form. A new user gets the phone field's local errors and, for
 * a valid number, a not-enough-funds reply. The demo user gets a completed withdrawal that closes
 * the screen and shows up in cash_list.
 */
package com.quavanor.wshare.ui;

import android.widget.EditText;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.widget.FixedGridLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.quavanor.wshare.ui.UserListActivitiesTest.signInDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WithdrawalsByPhoneActivityTest extends ServerTestCase {

    /**
     * Types the number and taps OK; validation errors land on the phone field, while server
     * replies arrive as toasts.
     */
    private static void submit(WithdrawalsByPhoneActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.et_phone_editor)).setText(phone);
        activity.findViewById(R.id.tv_ok).performClick();
    }

    private static void awaitToast(int message) {
        await(() -> App.string(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneChecksAndServerCodes() {
        signIn();
        WithdrawalsByPhoneActivity activity = start(WithdrawalsByPhoneActivity.class);
        FixedGridLayout grid = activity.findViewById(R.id.tl_cold);
        // Four amount cells, with the first selected by default.
        assertEquals(4, grid.getChildCount());
        assertTrue(grid.getChildAt(0).isSelected());
        EditText phone = activity.findViewById(R.id.et_phone_editor);
        submit(activity, "");
        assertEquals(App.string(R.string.phone_empty), phone.getError());
        // Eleven digits alone do not pass: 12345678901 is rejected as malformed, while 13912345678
        // is accepted and sent.
        submit(activity, "12345678901");
        assertEquals(App.string(R.string.phone_error), phone.getError());
        submit(activity, "13912345678");
        awaitToast(R.string.not_sufficient_funds);
    }

    @Test
    public void demoUserWithdraws() {
        signInDemo();
        WithdrawalsByPhoneActivity activity = start(WithdrawalsByPhoneActivity.class);
        submit(activity, "13912345678");
        awaitToast(R.string.withdraw_pay_send_complete);
        assertTrue(activity.isFinishing());
        assertTrue(ok("cash_list", 1).itemValue.contains("13912345678"));
    }
}
