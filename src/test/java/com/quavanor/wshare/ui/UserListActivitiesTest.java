/*
 * Exercises the income, invite and withdrawal list screens. All three share a header row, a
 * pull-to-refresh list and a FrameView that switches between content, empty and retry states.
 * Helpers read the header titles, count the wrapped adapter's rows, scroll a list to its end to
 * ask for the next page, and check the footer's loading view. Failures are forced by pointing
 * preference 1 at an unreachable address or at a fresh StubServer; the tests then restore the
 * shared server's URL and tap the retry view.
 */
package com.quavanor.wshare.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.widget.FrameView;
import com.quavanor.wshare.widget.listview.PullToRefreshListView;

import org.junit.Test;

import backend.StubServer;

import static com.quavanor.wshare.ui.MessageActivityTest.state;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** TotalIncomeActivity, TotalInviteActivity and UserWithdrawActivity: the same list screen. */
public class UserListActivitiesTest extends ServerTestCase {

    /**
     * Stores the itemValue for the demo account's user_login under key 15 and clears App's cached
     * user info; the demo account has the income, invite and withdrawal rows the tests here count
     * on.
     */
    static void signInDemo() {
        Preference.setString(15, ok("user_login", "13800138000", "123456").itemValue);
        App.clearUserInfo();
    }

    private static String headers(Activity activity) {
        LinearLayout header = activity.findViewById(R.id.ll_layout);
        StringBuilder titles = new StringBuilder();
        // Child titles are joined with spaces and trimmed, giving e.g. "时间 类型 金额" for three
        // columns.
        for (int i = 0; i < header.getChildCount(); i++) titles.append(((TextView) header.getChildAt(i)).getText()).append(' ');
        return titles.toString().trim();
    }

    private static ListView listView(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pl_list)).getRefreshableView();
    }

    /** A scroll that comes to rest at the list end. */
    public static void pullUp(ListView list) {
        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(list.getHeight());
        // After scrolling by whole list heights until the last item is visible, the scroll
        // listener is told the scroll came to rest; that idle event at the end is what the list
        // reacts to.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rows(Activity activity) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView(activity).getAdapter();
        // Returns -1 while no adapter is set, so waits such as 10 <= rows stay false until the
        // list exists; the wrapped count leaves out header and footer rows.
        return null == adapter ? -1 : adapter.getWrappedAdapter().getCount();
    }

    public static boolean footerShown(ListView list) {
        // The last adapter position is the footer row; its first child is visible while the next
        // page is pending.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return View.VISIBLE == ((ViewGroup) row).getChildAt(0).getVisibility();
    }

    @Test
    public void incomePagesOnPullUp() {
        signInDemo();
        TotalIncomeActivity activity = start(TotalIncomeActivity.class);
        assertEquals("时间 类型 金额", headers(activity));
        await(() -> 10 <= rows(activity));
        ListView list = listView(activity);
        // page 2 fails: the retry view, whose tap shows the loaded rows again and adds page 2
        FrameView frame = activity.findViewById(R.id.fv_frame);
        // Nothing is expected to listen on port 1 of the loopback address, so the request for page
        // 2 fails.
        Preference.setString(1, "http://127.0.0.1:1");
        pullUp(list);
        assertTrue(footerShown(list));
        await(() -> "retry".equals(state(frame)));
        assertFalse(footerShown(list));
        Preference.setString(1, server.baseUrl());
        // The retry view is the frame's last child.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        await(() -> 12 == rows(activity) && "content".equals(state(frame)));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阅读奖励", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_status).getVisibility());
    }

    @Test
    public void inviteAndWithdrawLists() {
        signInDemo();
        TotalInviteActivity invite = start(TotalInviteActivity.class);
        assertEquals("时间 好友 金额", headers(invite));
        await(() -> 2 == rows(invite));
        // a pull at the list end asks for page 2: 200001 there only hides the footer
        int before = server.requests("money/income");
        pullUp(listView(invite));
        await(() -> before < server.requests("money/income") && !footerShown(listView(invite)));
        assertEquals("content", state(invite.findViewById(R.id.fv_frame)));
        UserWithdrawActivity withdraw = start(UserWithdrawActivity.class);
        assertEquals("时间 方式 金额 状态", headers(withdraw));
        await(() -> 1 == rows(withdraw));
        View row = listView(withdraw).getAdapter().getView(0, null, listView(withdraw));
        assertEquals("demo@example.com", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已到账", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void emptyForNewUserAndRetryAfterFailure() {
        // 200001 on the first page: the empty view
        signIn();
        TotalIncomeActivity income = start(TotalIncomeActivity.class);
        FrameView frame = income.findViewById(R.id.fv_frame);
        await(() -> "empty".equals(state(frame)));
        // The empty text is the frame's second-to-last child, just before the retry view.
        assertEquals(App.string(R.string.empty_income_info), ((TextView) frame.getChildAt(frame.getChildCount() - 2)).getText().toString());
        // a server without the session fails with 201001: retry view; the retry loads the failed page
        StubServer other = StubServer.start(0);
        Preference.setString(1, other.baseUrl());
        UserWithdrawActivity withdraw = start(UserWithdrawActivity.class);
        FrameView withdrawFrame = withdraw.findViewById(R.id.fv_frame);
        await(() -> "retry".equals(state(withdrawFrame)));
        // The extra server is stopped and the shared one restored before the retry; signing in as
        // the demo user then makes the retried page return one withdrawal row.
        other.stop();
        Preference.setString(1, server.baseUrl());
        signInDemo();
        withdrawFrame.getChildAt(withdrawFrame.getChildCount() - 1).performClick();
        await(() -> 1 == rows(withdraw) && "content".equals(state(withdrawFrame)));
    }
}
