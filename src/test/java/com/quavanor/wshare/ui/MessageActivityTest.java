/*
 * Tests the message screen and its list fragment against the stub server. Two tabs hold notice and
 * system message pages. The notice list loads ten rows, then a second and final page of two when
 * scrolled to the end, and a row click opens the detail screen. A second test hosts one
 * MessageListFragment in a bare FragmentActivity to reach the retry, content and empty views in
 * turn.
 */
package com.quavanor.wshare.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.widget.FrameView;
import com.ldzs.recyclerlibrary.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends ServerTestCase {

    /** The visible state view of a FrameView: "progress", "empty", "retry", or "content". */
    static String state(FrameView frame) {
        String[] names = {"progress", "empty", "retry"};
        // Relies on the last three children being progress, empty and retry in that order, and
        // treats the content as shown when none of them is visible; for a frame of five children,
        // indexes 2, 3 and 4 are checked.
        for (int i = 0; i < 3; i++) {
            if (View.VISIBLE == frame.getChildAt(frame.getChildCount() - 3 + i).getVisibility()) return names[i];
        }
        return "content";
    }

    private static RecyclerView list(View page) {
        // The PullToRefreshRecyclerView's first child is taken as the inner RecyclerView that
        // holds the rows.
        return (RecyclerView) ((PullToRefreshRecyclerView) page.findViewById(R.id.lv_home_list)).getChildAt(0);
    }

    @Test
    public void tabsPagesAndDetail() {
        signIn();
        MessageActivity activity = start(MessageActivity.class);
        ViewGroup tabs = activity.findViewById(R.id.ps_sliding);
        assertEquals("公告栏消息", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("系统信息", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp_pager);
        View notices = ((com.quavanor.wshare.list.SimpleFragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = list(notices);
        await(() -> null != list.getAdapter() && 10 == list.getAdapter().getItemCount());
        // scrolling to the last row loads page 2, the last one
        list.scrollToPosition(9);
        await(() -> 12 == list.getAdapter().getItemCount());
        // The footer is the second child of the list's parent, and its text shows that no page
        // follows.
        TextView footer = (TextView) ((ViewGroup) list.getParent()).getChildAt(1);
        assertEquals("没有更多了", footer.getText().toString());
        // the system messages tab: 3 messages, no further page
        tabs.getChildAt(1).performClick();
        RecyclerView messages = list(((com.quavanor.wshare.list.SimpleFragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView());
        await(() -> null != messages.getAdapter() && 3 == messages.getAdapter().getItemCount());
        assertTrue(tabs.getChildAt(1).isSelected());
        messages.getChildAt(0).performClick();
        assertEquals(MessageDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyAndRetry() {
        // a fresh server knows no session: 201001 shows the retry view, which reloads the page
        StubServer other = StubServer.start(0);
        // Points preference key 1 at the fresh server for the first load; it is restored to the
        // main server before signing in, so the retry reaches a known session.
        Preference.setString(1, other.baseUrl());
        FragmentActivity host = start(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its FrameView can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MessageListFragment.newInstance(2)).commitNow();
        FrameView frame = host.findViewById(R.id.fv_frame);
        await(() -> "retry".equals(state(frame)));
        other.stop();
        Preference.setString(1, server.baseUrl());
        signIn();
        // The frame's last child is the retry view; clicking it reloads the page.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        await(() -> "content".equals(state(frame)));
        // a type without messages shows the empty view
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, MessageListFragment.newInstance(3)).commitNow();
        FrameView empty = host.findViewById(R.id.fv_frame);
        await(() -> "empty".equals(state(empty)));
        // The empty view is the second-last child and shows the shared empty-data text.
        assertEquals(App.string(R.string.empty_data_info), ((TextView) empty.getChildAt(empty.getChildCount() - 2)).getText().toString());
    }
}
