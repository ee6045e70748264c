/*
 * Tests MainActivity's two-page pager with its TabLinearLayout tab bar and bus events, and
 * TabLinearLayout on its own. The pages test covers tab taps, SelectPageEvent,
 * MenuStatusChangeEvent hiding and showing the tab bar, and the back key's ExitDialog. The
 * recreate test checks that the user page still refreshes its balance after the activity is
 * recreated.
 */
package com.quavanor.wshare.ui.home;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wshare.App;

import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.event.MenuStatusChangeEvent;
import com.quavanor.wshare.event.SelectPageEvent;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.ui.dialog.ExitDialog;
import com.quavanor.wshare.widget.TabLinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTestCase {

    @Test
    public void tabsAddedInCodeSelectTheTabTapped() {
        // A bare TabLinearLayout with children added in code, to check that selection tracks views
        // added after construction.
        TabLinearLayout tabs = new TabLinearLayout(App.getContext());
        for (int i = 0; i < 3; i++) tabs.addView(new TextView(App.getContext()));
        tabs.getChildAt(2).performClick();
        assertEquals(2, tabs.getSelectPosition());
        // Inserting at 0 shifts the earlier children up one, so the old child 2 is now index 3;
        // taps must report current positions, not those at add time.
        tabs.addView(new TextView(App.getContext()), 0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, tabs.getSelectPosition());
        tabs.getChildAt(3).performClick();
        assertEquals(3, tabs.getSelectPosition());
    }

    @Test
    public void pagesTabsEventsAndExit() {
        signIn();
        MainActivity activity = start(MainActivity.class);
        // One second on the main looper lets posted setup run before the pager is read.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = activity.findViewById(R.id.vp_main);
        TabLinearLayout tabs = activity.findViewById(R.id.tl_main_tabs);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(activity.pages[0] instanceof NewsFragment);
        assertTrue(activity.pages[1] instanceof UserCenterFragment);
        assertEquals(0, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The pager and tab bar are checked right after each post, so these bus events are handled
        // synchronously.
        BusProvider.post(new SelectPageEvent(1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectPosition());
        BusProvider.post(new SelectPageEvent(0));
        assertEquals(0, pager.getCurrentItem());

        BusProvider.post(new MenuStatusChangeEvent(true));
        assertEquals(View.GONE, tabs.getVisibility());
        BusProvider.post(new MenuStatusChangeEvent(false));
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // Back does not finish directly; it shows ExitDialog, and only its tv_exit button finishes
        // the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userTabRefreshesTheShownPageAfterRecreate() {
        signIn();
        // Taken before the activity starts, so only this activity's user/info fetches are counted.
        int fetches = server.requests("user/info");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        start(controller);
        controller.recreate();
        MainActivity activity = controller.get();
        // the first and the recreated user page each fetch the user once
        await(() -> fetches + 2 == server.requests("user/info"));
        // Four seconds on the main looper runs delayed work before the tab switch.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ok("job_packet");
        ((TabLinearLayout) activity.findViewById(R.id.tl_main_tabs)).getChildAt(1).performClick();
        // After recreate the user page is the second fragment the manager holds.
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(1);
        TextView gold = shown.getView().findViewById(R.id.tv_gold_value);
        // Waits until the balance no longer reads cold_value with "0.00", proving the recreated
        // page fetched the user and showed the result.
        await(() -> !App.string(R.string.cold_value, "0.00").equals(gold.getText().toString()));
    }
}
