/*
 * Tests the reset-password screen against the test server. The first test registers a number
 * through ok calls, with the code read back from server.smsCode, and then uses the screen. A
 * ten-digit number keeps the send button off, and empty fields get errors. A real code and a new
 * password finish the screen, leave a login value in preference 15 and open MainActivity. The
 * second test uses an unregistered number, which gets a failure toast, and a wrong code, which
 * leaves the screen open.
 */
package com.quavanor.wshare.ui.user;

import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FindPasswordActivityTest extends ServerTestCase {

    @Test
    public void resetsPasswordWithSmsCodeAndOpensMain() {
        String number = "13922223333";
        ok("get_check_sms", number, "register");
        // The account starts with 111111; the last line logs in with 222222, the password set by
        // the reset.
        ok("user_register", number, server.smsCode(number), "111111", "");
        FindPasswordActivity activity = start(FindPasswordActivity.class);
        EditText phone = activity.findViewById(R.id.et_phone_editor);
        EditText code = activity.findViewById(R.id.et_check_code);
        EditText password = activity.findViewById(R.id.et_pasd_editor);
        TextView send = activity.findViewById(R.id.tv_send_sms);
        RegistActivityTest.type(phone, "1392222333");
        assertFalse(send.isEnabled());
        // Clicked while code and password are still empty, which must set both field errors.
        activity.findViewById(R.id.tv_find_pasd).performClick();
        assertEquals(App.string(R.string.check_code_empty), code.getError().toString());
        assertEquals(App.string(R.string.pasd_empty), password.getError().toString());

        RegistActivityTest.type(phone, number);
        send.performClick();
        assertFalse(send.isEnabled());
        await(() -> null != server.smsCode(number));
        code.setText(server.smsCode(number));
        password.setText("222222");
        activity.findViewById(R.id.tv_find_pasd).performClick();
        await(() -> activity.isFinishing());
        assertEquals(App.string(R.string.reset_pasd_complete), ShadowToast.getTextOfLatestToast());
        assertNotNull(Preference.getString(15));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ok("user_login", number, "222222");
    }

    @Test
    public void unknownPhoneAndWrongCodeToast() {
        FindPasswordActivity activity = start(FindPasswordActivity.class);
        RegistActivityTest.type(activity.findViewById(R.id.et_phone_editor), "13933334444");
        activity.findViewById(R.id.tv_send_sms).performClick();
        await(() -> App.string(R.string.get_sms_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed send leaves the button enabled, so no countdown is running.
        assertTrue(activity.findViewById(R.id.tv_send_sms).isEnabled());
        ((EditText) activity.findViewById(R.id.et_check_code)).setText("0000");
        ((EditText) activity.findViewById(R.id.et_pasd_editor)).setText("123456");
        activity.findViewById(R.id.tv_find_pasd).performClick();
        await(() -> App.string(R.string.reset_pasd_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
