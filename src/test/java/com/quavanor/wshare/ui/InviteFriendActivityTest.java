/*
 * Checks the invite screen. It loads the QR image from the URL in preference key 23 and shows an
 * invite line built from the reward in key 20, with one colored span starting at the amount. Its
 * share button opens the share sheet in non-article mode, with the hidden-items array and an
 * invite link that carries the user's id.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.NetUtils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InviteFriendActivityTest extends ServerTestCase {

    @Test
    public void showsQrAndInfoAndSharesTheInviteLink() throws Exception {
        UserInfo user = signIn();
        Preference.setString(23, server.baseUrl() + "/img/qr.png");
        Preference.setString(20, "0.8");
        InviteFriendActivity activity = start(InviteFriendActivity.class);
        ImageView qr = activity.findViewById(R.id.iv_share_thumb);
        // The QR image loads asynchronously, so the test waits for a drawable before checking the
        // rest.
        await(() -> qr.getDrawable() != null);

        TextView info = activity.findViewById(R.id.tv_invite_info);
        assertEquals("每邀请一位好友奖励0.8元，另得好友收入的20%提成", info.getText().toString());
        Spanned text = (Spanned) info.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The single color span must start where the reward amount appears in the text.
        assertEquals(info.getText().toString().indexOf("0.8"), text.getSpanStart(spans[0]));

        // the share logo is already cached, so the click downloads nothing from the logo's outside host
        File logo = NetUtils.getShareImage("http://www.app.example/Public/Home/images/logo.jpg");
        // createNewFile returns false when the file already exists, so this also asserts that no
        // cached logo was present before.
        assertTrue(logo.createNewFile());
        activity.findViewById(R.id.cv_share).performClick();
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertFalse(sheet.getBooleanExtra("isArticle", true));
        assertEquals(R.array.hide_share_item, sheet.getIntExtra("hideArrayStr", -1));
        assertEquals(server.baseUrl() + "/share?uid=" + user.userid, ((ShareInfo) sheet.getParcelableExtra("share_info")).url);
    }
}
