/*
 * Tests the login screen. login starts a new LoginActivity on each call, fills both fields and
 * clicks cv_login, and error gives a field's error text, or null when none is set. The tests cover
 * the field checks, a good login that stores the user and the share address and opens
 * MainActivity, and a wrong password that stores nothing and leaves the register and
 * forgot-password links working.
 */
package com.quavanor.wshare.ui.user;

import android.view.View;
import android.widget.EditText;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestCase {
    private LoginActivity activity;
    private EditText phone;
    private EditText password;

    private void login(String phoneText, String passwordText) {
        activity = start(LoginActivity.class);
        phone = activity.findViewById(R.id.et_user_name);
        password = activity.findViewById(R.id.et_user_pasd);
        phone.setText(phoneText);
        password.setText(passwordText);
        activity.findViewById(R.id.cv_login).performClick();
    }

    private static String error(EditText field) {
        // getError is null when the field has no error, so toString is only called on an error
        // that is set.
        return null == field.getError() ? null : field.getError().toString();
    }

    @Test
    public void fieldErrorsAndPhonePattern() {
        login("", "");
        assertEquals(App.string(R.string.phone_empty), error(phone));
        assertEquals(App.string(R.string.pasd_empty), error(password));
        // Ten digits fail the phone check and five characters fail the password length check,
        // while six, as in 123456, pass.
        login("1380013800", "12345");
        assertEquals(App.string(R.string.phone_error), error(phone));
        assertEquals(App.string(R.string.pasd_length_error), error(password));
        // 11 digits that break the pattern (second digit 2, or 12 digits) set no error and send nothing
        for (String number : new String[]{"12800138000", "138001380001"}) {
            login(number, "123456");
            assertNull(error(phone));
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void goodLoginStoresUserAndOpensMain() {
        login("13800138000", "123456");
        await(() -> activity.isFinishing());
        assertEquals("10001", App.getUserInfo().userid);
        // Preference 14 holds the share address, which is the server's base address plus /share.
        assertEquals(server.baseUrl() + "/share", Preference.getString(14));
        assertEquals(App.string(R.string.login_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordToastsAndLinksOpenScreens() {
        login("13800138000", "654321");
        await(() -> App.string(R.string.account_pasd_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no user info stored.
        assertNull(App.getUserInfo());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ll_register).performClick();
        assertEquals(RegistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(FindPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
