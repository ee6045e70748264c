/*
 * Drives the home screen's channel pager under Robolectric. open signs in, starts MainActivity and
 * waits until page 0 has a view and its pager has an adapter. select switches channels and lets
 * the looper run, and page reads a channel's fragment back from the pager adapter. Every helper
 * after open reads page 0's view, so open must run first.
 */
package com.quavanor.wshare.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.R;
import com.quavanor.wshare.list.SimpleFragmentStatePagerAdapter;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.ui.ArticleDetailActivity;
import com.quavanor.wshare.ui.UserListActivitiesTest;
import com.quavanor.wshare.widget.listview.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewsListFragmentTest extends ServerTestCase {
    private MainActivity activity;

    /** Opens the home screen once its channel pages are set up and the first one is selected. */
    private void open() {
        signIn();
        activity = start(MainActivity.class);
        // The null check on the view comes first, so pager(), which calls findViewById on that
        // view, is only reached once the view exists.
        await(() -> null != activity.pages[0].getView() && null != pager().getAdapter());
        // Advances the paused main looper by one second, so work posted or delayed within that
        // second gets to run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ViewPager pager() {
        return activity.pages[0].getView().findViewById(R.id.vp_pager);
    }

    /** Selects the channel page at index and returns its fragment. */
    private NewsListFragment select(int index) {
        pager().setCurrentItem(index);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page(index);
    }

    private NewsListFragment page(int index) {
        return (NewsListFragment) ((SimpleFragmentStatePagerAdapter) pager().getAdapter()).getItem(index);
    }

    /** The state view (empty or retry) of a page showing text, or null when it is hidden. */
    private static TextView shown(NewsListFragment page, String text) {
        ViewGroup frame = page.getView().findViewById(R.id.fv_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                // A matching view that is hidden ends the search with null rather than looking at
                // later children.
                return View.VISIBLE == child.getVisibility() ? (TextView) child : null;
            }
        }
        return null;
    }

    @Test
    public void loadsWhenSelectedPagesOnPullUpAndOpensArticle() {
        open();
        NewsListFragment home = select(0);
        // ten articles and, from the ad stand-ins, a Baidu and a GDT row
        await(() -> null != home.mAdapter && 12 == home.mAdapter.getCount());
        assertEquals(9, home.mAdapter.getItem(4).item_type);
        assertEquals(2, home.mAdapter.getItem(5).item_type);
        // Channel 1 has not been selected, so its fragment has built no adapter yet.
        assertNull(page(1).mAdapter);

        ListView list = ((PullToRefreshListView) home.getView().findViewById(R.id.lv_home_list)).getRefreshableView();
        String url = Preference.getString(1);
        // Port 1 on the loopback address normally refuses connections, so the next pull-up fails;
        // the saved base address is put back afterwards.
        Preference.setString(1, "http://127.0.0.1:1");
        UserListActivitiesTest.pullUp(list);
        // Waits half a second of wall-clock time, read with nanoTime rather than the looper clock,
        // before the address is restored.
        long end = System.nanoTime() + 500_000_000L;
        await(() -> System.nanoTime() > end);
        Preference.setString(1, url);
        // a failed pull-up asks for the same page again: pages 2 and 3, then nothing more
        for (int count : new int[]{22, 27, 27}) {
            UserListActivitiesTest.pullUp(list);
            await(() -> count == home.mAdapter.getCount());
        }
        await(() -> !UserListActivitiesTest.footerShown(list));

        // Builds row 0's view straight from the adapter and clicks it; the click must start
        // ArticleDetailActivity.
        home.mAdapter.getView(0, null, list).performClick();
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyChannelAndRetry() {
        open();
        NewsListFragment food = select(6);
        await(() -> null != shown(food, "暂无文章"));

        String url = Preference.getString(1);
        // The unreachable address is set before channel 4 is first selected, so its first load
        // fails. It is restored before the retry view is clicked, so the reload returns three
        // rows.
        Preference.setString(1, "http://127.0.0.1:1");
        NewsListFragment tech = select(4);
        await(() -> null != shown(tech, "加载失败，点击重试"));
        Preference.setString(1, url);
        shown(tech, "加载失败，点击重试").performClick();
        await(() -> null != tech.mAdapter && 3 == tech.mAdapter.getCount());
    }
}
