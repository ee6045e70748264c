/*
 * Tests the registration screen. open starts the screen and types the number in two steps. It
 * checks that the send button is off while the field is empty, stays off at ten digits and turns
 * on at the full number. register fills code and password and clicks tv_register. type is also
 * used by FindPasswordActivityTest. The tests cover sending a code, its countdown and a successful
 * registration, then a number that is already registered and input that the screen or the server
 * rejects.
 */
package com.quavanor.wshare.ui.user;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegistActivityTest extends ServerTestCase {
    private RegistActivity activity;
    private EditText phone;
    private TextView send;

    private void open(String phoneText) {
        activity = start(RegistActivity.class);
        phone = activity.findViewById(R.id.et_phone_editor);
        send = activity.findViewById(R.id.tv_send_sms);
        assertFalse(send.isEnabled());
        // phoneText must have at least ten characters for substring; both callers pass eleven
        // digits.
        type(phone, phoneText.substring(0, 10));
        assertFalse(send.isEnabled());
        type(phone, phoneText);
        assertTrue(send.isEnabled());
    }

    /** Edits the field's text in place, as typing does (the screen keeps the first Editable). */
    static void type(EditText field, String text) {
        field.getText().replace(0, field.length(), text);
    }

    private void register(String code, String password) {
        ((EditText) activity.findViewById(R.id.et_check_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.tv_register).performClick();
    }

    @Test
    public void sendCodeCountsDownAndRegisterOpensMain() {
        open("13911112222");
        send.performClick();
        assertFalse(send.isEnabled());
        await(() -> App.string(R.string.send_sms_complete).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after sending, the label shows 89, so the countdown starts at 90 seconds;
        // after 90 more seconds, further below, the button is enabled again.
        assertEquals(App.string(R.string.re_send_sms_value, 89), send.getText().toString());
        register(server.smsCode("13911112222"), "123456");
        await(() -> activity.isFinishing());
        assertNotNull(App.getUserInfo().userid);
        assertEquals(App.string(R.string.user_register_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(send.isEnabled());
    }

    @Test
    public void knownPhoneGetsDialogAndBadInputFails() {
        open("13800138000");
        send.performClick();
        await(() -> null != ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(App.string(R.string.phone_already_register), shadowOf(dialog).getMessage().toString());
        // The already-registered dialog starts no countdown: the button stays enabled and keeps
        // its first label.
        assertTrue(send.isEnabled());
        assertEquals(App.string(R.string.get_sms_code), send.getText().toString());

        type(phone, "13911113333");
        // A two-character code and password fail both length checks on a single click.
        register("12", "12");
        assertEquals(App.string(R.string.code_length_error), ((EditText) activity.findViewById(R.id.et_check_code)).getError().toString());
        assertEquals(App.string(R.string.pasd_length_error), ((EditText) activity.findViewById(R.id.et_pwd)).getError().toString());
        // A six-digit code that was never sent passes the field checks, so only the server's
        // refusal gives the toast, and no user is stored.
        register("000000", "123456");
        await(() -> App.string(R.string.register_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.getUserInfo());
    }
}
