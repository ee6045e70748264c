/*
 * Tests the pay withdrawal form: the balance text, the amount grid, validation errors on the
 * EditText fields, and the toast for each server reply. The amount grid is built from the table
 * under preference key 42, or from a default when none is stored. fill types the name and both
 * account fields and taps OK; submit fills both accounts alike and waits for the named toast. The
 * name and account saved under keys 24 and 25 prefill the next visit and hide the confirm row.
 */
package com.quavanor.wshare.ui;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.widget.FixedGridLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.quavanor.wshare.ui.UserListActivitiesTest.signInDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WithdrawalsByPayActivityTest extends ServerTestCase {

    /** A table for pref 42: amounts needing 0 let a new user (balance 0) reach the server. */
    private static final String ZERO_TABLE = "[[\"1\",\"0\"],[\"2\",\"2\"],[\"0\",\"0\"]]";

    /**
     * Set by each test after start; the helpers read its views.
     */
    private WithdrawalsByPayActivity activity;

    private void fill(String name, String account1, String account2) {
        ((EditText) activity.findViewById(R.id.et_name_editor)).setText(name);
        ((EditText) activity.findViewById(R.id.et_account1_editor)).setText(account1);
        ((EditText) activity.findViewById(R.id.et_account2_editor)).setText(account2);
        // OK is tapped whatever was typed, so the same helper drives both the local field errors
        // and the server calls.
        activity.findViewById(R.id.tv_ok).performClick();
    }

    private CharSequence error(int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Submits and waits for the toast of the server's reply. */
    private void submit(String name, int message) {
        // Both account fields match, so only the name and the server's reply decide the outcome.
        fill(name, "pay@example.com", "pay@example.com");
        await(() -> App.string(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void balanceDefaultGridAndWithdrawal() {
        signInDemo();
        activity = start(WithdrawalsByPayActivity.class);
        TextView balance = activity.findViewById(R.id.tv_gold_value);
        assertEquals("当前余额：11.5元", balance.getText().toString());
        // 11.5 is the demo account's balance; one ForegroundColorSpan lies within the range 0 to
        // 12, which covers the whole text.
        assertEquals(1, ((Spanned) balance.getText()).getSpans(0, 12, ForegroundColorSpan.class).length);
        FixedGridLayout grid = activity.findViewById(R.id.tl_cold);
        // Without key 42 set, the grid has four cells and the first is preselected.
        assertEquals(4, grid.getChildCount());
        assertEquals("需11元", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_gold_flag)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tv_gold_flag).getVisibility());
        assertTrue(grid.getChildAt(0).isSelected());
        // 20 is more than the balance: a warning on the tap, a refusal on submit
        grid.getChildAt(1).performClick();
        // The tap toast formats the cell's amount as a double, 20 giving "20.0".
        assertEquals("余额不足20.0元", ShadowToast.getTextOfLatestToast());
        fill("张三", "pay@example.com", "pay@example.com");
        // Submitting with the short cell still selected is refused locally with gold_short.
        assertEquals(App.string(R.string.gold_short), ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).performClick();
        submit("张三", R.string.withdraw_pay_send_complete);
        assertTrue(activity.isFinishing());
        assertEquals("张三", Preference.getString(24));
        assertEquals("pay@example.com", Preference.getString(25));
        // The account entered now appears in the cash_list itemValue.
        assertTrue(ok("cash_list", 1).itemValue.contains("pay@example.com"));
        // the next visit is prefilled and hides the repeated account
        activity = start(WithdrawalsByPayActivity.class);
        assertEquals("张三", ((EditText) activity.findViewById(R.id.et_name_editor)).getText().toString());
        // The saved account is prefilled, so the confirm row is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_account2).getVisibility());
    }

    @Test
    public void changedSavedAccountAsksForItsConfirmation() {
        Preference.setString(42, ZERO_TABLE);
        // A saved account under key 25 keeps the confirm row hidden at first.
        Preference.setString(25, "a@example.com");
        signIn();
        activity = start(WithdrawalsByPayActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_account2).getVisibility());
        // Typing an account that differs from the saved one shows the confirm row, and the two
        // entries disagree, so account_not_same is set on it.
        fill("张三", "b@example.com", "a@example.com");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_account2).getVisibility());
        assertEquals(App.string(R.string.account_not_same), error(R.id.et_account2_editor));
        // confirmed, the new account reaches the server
        submit("张三", R.string.not_sufficient_funds);
    }

    @Test
    public void fieldErrorsAndServerCodes() {
        Preference.setString(42, ZERO_TABLE);
        signIn();
        activity = start(WithdrawalsByPayActivity.class);
        FixedGridLayout grid = activity.findViewById(R.id.tl_cold);
        // ZERO_TABLE's three pairs give three cells, the first showing "1元".
        assertEquals(3, grid.getChildCount());
        assertEquals("1元", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_gold_value)).getText().toString());
        fill("", "", "");
        assertEquals(App.string(R.string.alpay_name_empty), error(R.id.et_name_editor));
        assertEquals(App.string(R.string.account_empty), error(R.id.et_account1_editor));
        // With account1 empty, no mismatch error is set on the confirm field.
        assertNull(error(R.id.et_account2_editor));
        fill("张三", "a@example.com", "b@example.com");
        assertEquals(App.string(R.string.account_not_same), error(R.id.et_account2_editor));
        // The toast depends on the name: Latin letters give chinese_name_info, a single character
        // gives payee_name_len_error, and a valid name with the new user's zero balance gives
        // not_sufficient_funds.
        submit("Zhang", R.string.chinese_name_info);
        submit("张", R.string.payee_name_len_error);
        submit("张三", R.string.not_sufficient_funds);
        // The third cell comes from the ["0","0"] pair; the reply for it is withdraw_pay_fail
        // rather than a funds message.
        grid.getChildAt(2).performClick();
        submit("张三", R.string.withdraw_pay_fail);
    }
}
