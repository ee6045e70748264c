/*
 * Tests opening a red packet: the button disables itself on click, and the info text appears once
 * the request ends. A signed-in open credits the amount, posts one InitUserEvent on the bus and
 * raises the server balance. After four packets the server's daily-limit message appears after one
 * request, and without sign-in the failure takes three requests in all.
 */
package com.quavanor.wshare.ui;

import android.view.View;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.event.InitUserEvent;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.util.JsonUtil;
import com.squareup.otto.Subscribe;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RedPacketActivityTest extends ServerTestCase {

    /**
     * Collects the InitUserEvents posted while this test is registered on the bus.
     */
    private final ArrayList<InitUserEvent> events = new ArrayList<>();

    @Subscribe
    public void onInitUser(InitUserEvent event) {
        events.add(event);
    }

    private TextView open() {
        RedPacketActivity activity = start(RedPacketActivity.class);
        View button = activity.findViewById(R.id.btn_view);
        button.performClick();
        assertFalse(button.isEnabled());
        TextView info = activity.findViewById(R.id.tv_packet_info);
        await(() -> View.VISIBLE == info.getVisibility());
        return info;
    }

    @Test
    public void packetCreditsTheBalance() {
        signIn();
        // Registration is undone in finally, so a failed assert leaves no subscriber on the bus
        // for later tests.
        BusProvider.regist(this);
        try {
            TextView info = open();
            String amount = ((TextView) info.getRootView().findViewById(R.id.tv_gold_value)).getText().toString();
            assertTrue(info.getText().toString().contains(amount));
            assertEquals(1, events.size());
            String balance = JsonUtil.parseMap(ok("get_user_info").itemValue).get("money");
            assertEquals(Float.parseFloat(amount), Float.parseFloat(balance), 0.001f);
        } finally {
            BusProvider.unregist(this);
        }
    }

    @Test
    public void packetBeyondTheDailyCountShowsTheServersMessage() {
        signIn();
        for (int i = 0; i < 4; i++) ok("job_packet");
        // The request count is taken before opening, so the difference shows one request for the
        // limit case and three for a generic failure.
        int before = server.requests("task/red_packet");
        TextView info = open();
        assertTrue(info.getText().toString().contains("每天最多领取4个红包"));
        assertEquals(before + 1, server.requests("task/red_packet"));
    }

    @Test
    public void otherFailuresAreRetriedTwice() {
        int before = server.requests("task/red_packet");
        TextView info = open();
        assertEquals("请先登录", info.getText().toString());
        assertEquals(before + 3, server.requests("task/red_packet"));
    }
}
