/*
 * Tests the news page's channel tabs and its edit panel, where channels are reordered by drag or
 * by tap in sort mode and moved between the in-use and add grids. Channels come from the server
 * or, if it fails, from a bundled list, and are stored as ChannelItem rows with is_use and sort
 * columns that stored() queries. open() starts MainActivity and waits for the news page's tab row,
 * later() lets delayed UI work run, and drag() simulates a long-press and drop on the sort grid.
 * Each edit is checked against the tabs, the pager's shown page and the stored rows.
 */
package com.quavanor.wshare.ui.home;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.ChannelItem;
import com.quavanor.wshare.preference.preference.Preference;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewsFragmentTest extends ServerTestCase {
    /**
     * The seven channels in sort order; both the server and the bundled fallback give this list.
     */
    private static final List<String> ALL = Arrays.asList("推荐", "热点", "社会", "娱乐", "科技", "健康", "美食");
    private MainActivity activity;
    private View news;

    private void open() {
        activity = start(MainActivity.class);
        // The assignment inside the wait keeps the news root for the helpers, and the wait also
        // needs a non-empty tab row, since channels arrive after the view exists.
        await(() -> null != (news = activity.pages[0].getView()) && !tabs().isEmpty());
        later();
    }

    private void later() {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ViewGroup tabRow() {
        // The tab row is the first child of rl_tab_layout; its children are TextViews holding
        // channel names.
        return (ViewGroup) ((ViewGroup) news.findViewById(R.id.rl_tab_layout)).getChildAt(0);
    }

    private List<String> tabs() {
        ViewGroup row = tabRow();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) names.add(((TextView) row.getChildAt(i)).getText().toString());
        return names;
    }

    private static List<String> stored(String selection, String... args) {
        List<String> names = new ArrayList<>();
        // Rows come back ordered by sort ascending; a null selection returns every row.
        for (ChannelItem item : new ChannelItem().getLists(selection, args, "sort ASC")) names.add(item.name);
        return names;
    }

    private void tapItem(int gridId, int position) {
        AdapterView<?> grid = news.findViewById(gridId);
        // Passes no view and id 0, so only the position reaches the grid's item click listener.
        grid.performItemClick(null, position, 0);
    }

    @Test
    public void serverChannelsEditedInSortModeAndKeptAcrossRestart() {
        signIn();
        open();
        assertEquals(ALL, tabs());
        // The loaded channels are also written to storage in the same order.
        assertEquals(ALL, stored(null));

        news.findViewById(R.id.iv_add_category).performClick();
        later();
        assertEquals(View.VISIBLE, news.findViewById(R.id.sv_edit_panel).getVisibility());
        // Opening the panel hides the main tab bar.
        assertEquals(View.GONE, activity.findViewById(R.id.tl_main_tabs).getVisibility());
        TextView sort = news.findViewById(R.id.tv_sort_item);
        sort.performClick();
        assertEquals(App.string(R.string.complete), sort.getText().toString());
        // long-press 热点 and drag it onto 社会: the two swap and the tabs follow
        drag(1, 2);
        assertEquals(Arrays.asList("推荐", "社会", "热点", "娱乐", "科技", "健康", "美食"), tabs());
        // The taps at position 1 leave four channels in the sort grid; the add grid's first item,
        // 社会 by the edited list below, is then appended at the end.
        for (int i = 0; i < 4; i++) tapItem(R.id.dv_sort_items, 1);
        assertEquals(4, ((AdapterView<?>) news.findViewById(R.id.dv_sort_items)).getCount());
        tapItem(R.id.dv_add_items, 0);
        news.findViewById(R.id.iv_add_category).performClick();
        later();
        // Closing the panel applies the edit: the tabs take the new order, storage marks the used
        // channels with is_use 1, and the removed ones get 0.
        List<String> edited = Arrays.asList("推荐", "科技", "健康", "美食", "社会");
        assertEquals(edited, tabs());
        assertEquals(View.GONE, news.findViewById(R.id.sv_edit_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tl_main_tabs).getVisibility());
        assertEquals(edited, stored("is_use = ?", "1"));
        assertEquals(Arrays.asList("热点", "娱乐"), stored("is_use = ?", "0"));

        // A fresh activity builds its tabs from storage, so the edit survives a restart.
        open();
        assertEquals(edited, tabs());
    }

    @Test
    public void movedChannelStaysShownAndLoads() {
        signIn();
        open();
        ViewPager pager = news.findViewById(R.id.vp_pager);
        // Index 2 (社会) is on screen before the edit, so the check below proves the selection
        // follows that channel when it moves to index 5.
        pager.setCurrentItem(2);
        later();
        news.findViewById(R.id.iv_add_category).performClick();
        later();
        news.findViewById(R.id.tv_sort_item).performClick();
        // Dragging index 5 (健康) onto index 2 swaps the two: 健康 moves to 2 and 社会 to 5.
        drag(5, 2);
        news.findViewById(R.id.iv_add_category).performClick();
        later();
        assertEquals(Arrays.asList("推荐", "热点", "健康", "娱乐", "科技", "社会", "美食"), tabs());
        assertShownAndLoads(pager, 5, "社会");
    }

    /** The pager, the selected tab and the page on screen are all the channel at index, and its articles load. */
    private void assertShownAndLoads(ViewPager pager, int index, String name) {
        assertEquals(index, pager.getCurrentItem());
        assertTrue(tabRow().getChildAt(index).isSelected());
        // getItem returns the fragment for that index; a matching mName and a view attached to a
        // parent show that this channel's page is the one on screen.
        NewsListFragment shown = (NewsListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertEquals(name, shown.mName);
        assertNotNull(shown.getView().getParent());
        // Articles have loaded once the fragment's adapter exists and holds at least one row.
        await(() -> null != shown.mAdapter && 0 < shown.mAdapter.getCount());
    }

    @Test
    public void channelTappedAfterAnEditIsShownAndLoads() {
        signIn();
        open();
        ViewPager pager = news.findViewById(R.id.vp_pager);
        news.findViewById(R.id.iv_add_category).performClick();
        later();
        TextView sort = news.findViewById(R.id.tv_sort_item);
        sort.performClick();
        tapItem(R.id.dv_sort_items, 3);
        sort.performClick();
        // In sort mode the tap at 3 removes 娱乐; once sort mode is left, the tap at 4 selects 健康
        // instead of removing it.
        tapItem(R.id.dv_sort_items, 4);
        later();
        assertEquals(Arrays.asList("推荐", "热点", "社会", "科技", "健康", "美食"), tabs());
        assertShownAndLoads(pager, 4, "健康");
    }

    /** Long-presses the sort grid's item at from and drops it on the item at to. */
    private void drag(int from, int to) {
        AdapterView<?> grid = news.findViewById(R.id.dv_sort_items);
        View target = grid.getChildAt(to);
        // The long-press listener is called directly to start the drag, and the MOVE and UP events
        // then move the item and drop it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(from), from, 0);
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Events land one pixel inside the target's top-left corner, so the grid's hit test
            // falls on the target item.
            grid.onTouchEvent(MotionEvent.obtain(0, 0, action, target.getLeft() + 1, target.getTop() + 1, 0));
        }
    }

    @Test
    public void menuOpenedAndClosedBeforeChannelsLoad() {
        signIn();
        // Inside a block synchronized on server the tab row is not awaited and the menu is toggled
        // twice; after the block, the channels load and fill the tabs.
        synchronized (server) {
            activity = start(MainActivity.class);
            await(() -> null != (news = activity.pages[0].getView()));
            for (int i = 0; i < 2; i++) {
                news.findViewById(R.id.iv_add_category).performClick();
                later();
            }
            // An even number of toggles leaves the panel closed.
            assertEquals(View.GONE, news.findViewById(R.id.sv_edit_panel).getVisibility());
        }
        await(() -> !tabs().isEmpty());
        assertEquals(ALL, tabs());
    }

    @Test
    public void bundledChannelsWhenServerFails() {
        signIn();
        // With the server unreachable, the bundled list supplies and stores the same seven
        // channels.
        Preference.setString(1, "http://127.0.0.1:1");
        open();
        assertEquals(ALL, tabs());
        assertEquals(ALL, stored(null));
    }

    @Test
    public void isChangeComparesLengthAndOrder() {
        ChannelItem a = new ChannelItem(0, "推荐", 0), b = new ChannelItem(1, "热点", 1), c = new ChannelItem(2, "社会", 2);
        NewsFragment fragment = new NewsFragment();
        // A same-length list whose middle item differs from b only in name and last constructor
        // value counts as unchanged; a swap or a length difference counts as a change, and a null
        // first list does not.
        assertFalse(fragment.isChange(list(a, b, c), list(a, new ChannelItem(1, "改名", 5), c)));
        assertTrue(fragment.isChange(list(a, b, c), list(a, c, b)));
        assertTrue(fragment.isChange(list(a, b), list(a, b, c)));
        assertFalse(fragment.isChange(null, list(a)));
    }

    private static ArrayList<ChannelItem> list(ChannelItem... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
