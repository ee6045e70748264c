/*
 * Tests the user center, which is page 1 of MainActivity's vp_main pager, under Robolectric. open
 * starts the activity through its own controller so that it can also give the activity window
 * focus. It then moves the pager to page 1, runs the looper for one second and keeps that page's
 * view, which text and notice read from. notice takes the text of the TextSwitcher's current
 * child. One test starts from a stored login value and feature flags and follows each menu entry;
 * the other signs in and checks a refresh and the fallback notice.
 */
package com.quavanor.wshare.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.event.InitUserEvent;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.ui.*;
import com.quavanor.wshare.widget.BadgerImageView;
import com.quavanor.wshare.widget.TabLinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterFragmentTest extends ServerTestCase {
    private MainActivity activity;
    private View user;

    private void open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = start(controller);
        controller.windowFocusChanged(true);
        ViewPager pager = activity.findViewById(R.id.vp_main);
        pager.setCurrentItem(1);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        user = activity.pages[1].getView();
    }

    private String text(int id) {
        return ((TextView) user.findViewById(id)).getText().toString();
    }

    private String notice() {
        return ((TextView) ((TextSwitcher) user.findViewById(R.id.ts_message)).getCurrentView()).getText().toString();
    }

    @Test
    public void showsDemoUserNoticesAndOpensScreens() {
        // There is no signIn here: preference 15 is given the itemValue of a user_login call
        // before the activity starts.
        Preference.setString(15, ok("user_login", "13800138000", "123456").itemValue);
        // The asserts below pair these flags with menus: wall true leaves tv_menu3
        // (BaiduWallActivity) visible, and high_price false hides tv_menu10
        // (HighPriceTaskActivity).
        Preference.setString(48, "{\"wall\":true,\"high_price\":false}");
        open();
        await(() -> "11.50".equals(text(R.id.tv_gold_value)));
        assertEquals(App.string(R.string.user_info, "10001"), text(R.id.tv_user_name));
        assertTrue(text(R.id.tv_total_cold).contains(App.getUserInfo().total_money));
        BadgerImageView badge = user.findViewById(R.id.iv_message);
        assertTrue(badge.isBadgerEnable());
        assertEquals(View.VISIBLE, user.findViewById(R.id.tv_menu3).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.tv_menu9).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.tv_menu10).getVisibility());
        assertEquals(View.VISIBLE, user.findViewById(R.id.tv_menu7).getVisibility());
        // Twenty seconds of looper time pass before the switcher must show this notice.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("注册成功", notice());

        // Each pair is a clicked view id and the activity it must start. getNextStartedActivity
        // takes intents off Robolectric's queue in order, so each check sees the intent from its
        // own click.
        Object[][] entries = {{R.id.iv_message, MessageActivity.class}, {R.id.iv_setting, SettingActivity.class},
                {R.id.tv_menu2, InviteFriendActivity.class}, {R.id.tv_menu3, BaiduWallActivity.class},
                {R.id.tv_menu4, RedPacketActivity.class}, {R.id.tv_menu5, WebViewActivity.class},
                {R.id.tv_menu6, WithdrawalsActivity.class}, {R.id.tv_menu7, UserWithdrawActivity.class},
                {R.id.tv_menu8, WebViewActivity.class}, {R.id.tv_menu10, HighPriceTaskActivity.class},
                {R.id.tv_total_cold, TotalIncomeActivity.class}, {R.id.tv_invite_cold, TotalInviteActivity.class}};
        for (Object[] entry : entries) {
            // performClick runs the listener even on a GONE view, so tv_menu10 is still clicked
            // and checked.
            user.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(badge.isBadgerEnable());
        // tv_menu1 starts no activity; it moves the main pager and the tab bar back to position 0.
        user.findViewById(R.id.tv_menu1).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(0, ((TabLinearLayout) activity.findViewById(R.id.tl_main_tabs)).getSelectPosition());
    }

    @Test
    public void refreshesAfterRedPacketAndShowsPlaceholderWhenNoticesFail() {
        signIn();
        open();
        await(() -> "0.00".equals(text(R.id.tv_gold_value)));
        assertEquals(View.VISIBLE, user.findViewById(R.id.tv_menu9).getVisibility());
        assertEquals(View.VISIBLE, user.findViewById(R.id.tv_menu7).getVisibility());
        // After the job_packet call, posting InitUserEvent must make the page reload the balance
        // so that it moves away from 0.00.
        ok("job_packet");
        BusProvider.post(new InitUserEvent());
        await(() -> !"0.00".equals(text(R.id.tv_gold_value)));

        // With the unreachable address, loadData fails and the notice falls back to
        // no_message_item.
        Preference.setString(1, "http://127.0.0.1:1");
        ((UserCenterFragment) activity.pages[1]).loadData();
        await(() -> App.string(R.string.no_message_item).equals(notice()));
    }
}
