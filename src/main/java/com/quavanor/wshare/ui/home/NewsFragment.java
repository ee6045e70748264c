/*
 * Shows news channels as a swipeable pager with a matching tab strip, plus a drop-down panel where
 * channels are reordered, removed and added. Channels come from the local database ordered by
 * sort, or on first run from the network or a bundled asset. setChannelAdapter splits them by
 * is_use into the tab and pager adapters and two edit grids. Grid edits change only the grid
 * adapters; when the panel closes or a drag ends, syncItems compares the sorted grid with the
 * tabs, moves, inserts or trims tabs and pages to match, and writes every channel back with fresh
 * sort values.
 */
package com.quavanor.wshare.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.db.DbHelper;
import com.quavanor.wshare.event.ListLoadEvent;
import com.quavanor.wshare.event.MenuStatusChangeEvent;
import com.quavanor.wshare.list.SimpleFragmentStatePagerAdapter;
import com.quavanor.wshare.list.ChannelGridAdapter;
import com.quavanor.wshare.list.ChannelTabAdapter;
import com.quavanor.wshare.list.SortableChannelGridAdapter;
import com.quavanor.wshare.model.ChannelItem;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.ui.MyFragment;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.VisibilityUtil;
import com.quavanor.wshare.util.AssetUtil;
import com.quavanor.wshare.util.JsonUtil;
import com.quavanor.wshare.widget.DragGridView;
import com.quavanor.wshare.widget.FullyGridView;
import com.quavanor.wshare.widget.RecyclerTabLayout;
import com.quavanor.wshare.widget.OnItemDragListener;

import java.util.ArrayList;

public class NewsFragment extends MyFragment implements ViewPager.OnPageChangeListener {

    /**
     * Delay in milliseconds before a ListLoadEvent is posted for a selected page; a newer
     * selection within this window cancels the pending one.
     */
    private static final int DELAY_LOAD_TIME = 300;
    /**
     * Index of the last page handled by onPageSelected or chosen by syncItems; it is only written
     * in this class.
     */
    private int lastPosition;
    /**
     * Pending load-event runnable, kept so the next selection can remove it from the tab layout's
     * queue.
     */
    private Runnable mNotifyAction;
    @Id(id = R.id.iv_add_category)
    private ImageView mAddCategory;

    @Id(id = R.id.rl_tab_layout)
    private RecyclerTabLayout mTabLayout;

    @Id(id = R.id.ll_tab_container)
    private LinearLayout mTabContainer;

    @Id(id = R.id.vp_pager)
    private ViewPager mPager;
    /**
     * Holds the channels currently shown as tabs; its order must match the pager adapter's pages
     * index for index, which syncItems keeps by applying each move, insert and trim to both.
     */
    private ChannelTabAdapter mTabAdapter;

    /**
     * Selected channels as edited in the drag grid; these may be ahead of the tabs until syncItems
     * runs.
     */
    SortableChannelGridAdapter mChannelAdapter;

    /**
     * Channels not in use (is_use 0), shown in the add grid.
     */
    private ChannelGridAdapter mAddAdapter;

    /**
     * True while the edit grid is in sort/delete mode; the sort button toggles it.
     */
    private boolean mSortStatus;
    @Id(id = R.id.tv_channel_tip)
    private TextView mChannelTip;

    @Id(id = R.id.sv_edit_panel)
    ScrollView mEditPanel;

    @Id(id = R.id.dv_sort_items)
    private DragGridView mEditGridView;

    @Id(id = R.id.dv_add_items)
    private FullyGridView mAddGridView;

    @Id(id = R.id.tv_sort_item)
    private TextView mSortView;

    /**
     * Overlay whose visibility toggleMenu reads to tell whether the panel is open.
     */
    @Id(id = R.id.view_block)
    View mViewBlock;

    @Id(id = R.id.view_crouton)
    private FrameLayout mCrouton;

    /**
     * Built in setChannelAdapter and null until channels load, which onPageSelected checks.
     */
    private SimpleFragmentStatePagerAdapter mPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The add button opens or closes the panel with no target channel, so closing keeps the
        // current page.
        view.findViewById(R.id.iv_add_category).setOnClickListener(v -> toggleMenu(null));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpMenu();

        // Stored channels ordered by sort ascending; a non-empty result means setup already ran,
        // so the network is skipped.
        ArrayList<ChannelItem> lists = new ChannelItem().getLists(null, null, "sort ASC");
        if (null != lists && !lists.isEmpty()) {
            setChannelAdapter(lists);
        } else {
            // First run: channels are requested from the server; the first callback handles a
            // result and the second the error path.
            RxHttp.callItems("app_channel", ChannelItem.class, (list, httpError) -> {
                if (null != list) {
                    // A channel with id 0 is put in front, then sort is set to each list index and
                    // every channel is marked in use; three fetched channels end with sorts 0 to
                    // 3.
                    list.add(0, new ChannelItem(0, "推荐", 0));
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ChannelItem item = list.get(i);
                        item.sort = i;
                        item.is_use = 1;
                    }
                }

                // Stored before display so the next start takes the database path.
                DbHelper.bindInsert(list);
                setChannelAdapter(list);
            }, (success, e) -> {
                // fall back to the bundled channel config
                DbHelper.bindInsert(() -> {
                    // On failure the bundled asset list is read inside the insert call, numbered
                    // the same way, stored, and then passed to setChannelAdapter.
                    ArrayList<ChannelItem> channelList = JsonUtil.parseList(AssetUtil.read(App.getRes(), "config/channel.json"), ChannelItem.class);
                    if (null != channelList) {
                        int size = channelList.size();
                        for (int i = 0; i < size; i++) {
                            ChannelItem item = channelList.get(i);
                            item.sort = i;
                            item.is_use = 1;
                        }
                    }
                    return channelList;
                }, list -> setChannelAdapter(list));
            });
        }
    }

    private void setChannelAdapter(ArrayList<ChannelItem> list) {
        // Splits channels by is_use, keeping input order: 1 goes to the tabs and the sort grid,
        // any other value to the add grid.
        ArrayList<ChannelItem> selectedItems = new ArrayList<>();
        ArrayList<ChannelItem> unSelectedItems = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelItem item = list.get(i);
            if (1 == item.is_use) {
                selectedItems.add(item);
            } else {
                unSelectedItems.add(item);
            }
        }

        size = selectedItems.size();
        // One list fragment per selected channel, keyed by the channel id as a string and its
        // name.
        NewsListFragment[] fragments = new NewsListFragment[size];
        for (int i = 0; i < size; i++) {
            ChannelItem itme = selectedItems.get(i);
            fragments[i] = NewsListFragment.newInstance(String.valueOf(itme.id), itme.name);
        }

        mPagerAdapter = new SimpleFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);

        mTabAdapter = new ChannelTabAdapter(mPager, selectedItems);
        mTabLayout.setUpWithAdapter(mTabAdapter);
        mTabLayout.setOnPageChangeListener(this);
        // Selecting page 0 directly after 300 ms gives the first channel its load event and
        // recycling pass without a page change.
        mTabLayout.postDelayed(() -> onPageSelected(0), 300);

        mChannelAdapter = new SortableChannelGridAdapter(getActivity(), selectedItems);
        mEditGridView.setAdapter(mChannelAdapter);

        mAddAdapter = new ChannelGridAdapter(getActivity(), unSelectedItems);
        mAddGridView.setAdapter(mAddAdapter);

        // Flips sort mode: while on, the drag grid can be reordered, taps remove channels, the
        // label reads complete and the tip shows; tapping again reverses all of these.
        mSortView.setOnClickListener(v -> {
            if (null != mChannelAdapter) {
                mSortStatus = !mSortStatus;
                mChannelAdapter.setSortMode(mSortStatus);
                mEditGridView.setDragEnable(mSortStatus);
                mSortView.setText(mSortStatus ? R.string.complete : R.string.channel_sort_delete);
                VisibilityUtil.show(mChannelTip, mSortStatus);
            }
        });

        mEditGridView.setOnItemClickListener((parent, view, position, id) -> {
            // In sort mode a tap moves the channel to the add grid with is_use 0, but only while
            // more than four remain; with five channels one tap leaves four and further taps do
            // nothing. Outside sort mode a tap closes the panel and jumps to that channel.
            if (mSortStatus) {
                if (null != mAddAdapter) {
                    if (4 < mChannelAdapter.getCount()) {
                        ChannelItem item = mChannelAdapter.removeItem(position);
                        item.is_use = 0;
                        mAddAdapter.addItem(item);
                    }
                } else {
                    ToastUtil.show(R.string.data_init);
                }
            } else {
                toggleMenu(mChannelAdapter.getItem(position));
            }
        });

        // Reordering is only applied once a drag completes; syncItems(null) then rebuilds the tabs
        // while keeping the current channel.
        mEditGridView.setOnDragListener(new OnItemDragListener() {
            @Override
            public void onDrag(int pos1, int pos2) {
            }

            @Override
            public void onComplete() {
                syncItems(null);
            }

        });

        // Tapping an unused channel marks it in use and appends it to the sort grid; the tabs
        // follow on the next syncItems.
        mAddGridView.setOnItemClickListener((parent, view, position, id) -> {
            ChannelItem item = mAddAdapter.removeItem(position);
            item.is_use = 1;
            mChannelAdapter.addItem(item);
        });
    }

    /**
     * Puts the panel in its closed state for the mode VisibilityUtil.step picks: hidden and
     * transparent when hide is true, otherwise shifted up by its own height; in both modes the
     * overlay is cleared and the add icon unrotated.
     */
    private void setUpMenu() {
        VisibilityUtil.step(mEditPanel, (hide, index) -> {
            com.nineoldandroids.view.ViewHelper.setAlpha(mViewBlock, 0);
            mViewBlock.setVisibility(View.GONE);
            com.nineoldandroids.view.ViewHelper.setRotation(mAddCategory, 0);
            if (hide) {
                mEditPanel.setVisibility(View.GONE);
                com.nineoldandroids.view.ViewHelper.setAlpha(mEditPanel, 0);
            } else {
                com.nineoldandroids.view.ViewHelper.setTranslationY(mEditPanel, -mEditPanel.getHeight());
            }
        });
    }

    private void toggleMenu(final ChannelItem item) {
        VisibilityUtil.step((hide, index) -> {
            // The overlay is visible only while the panel is open, so this is true when the call
            // closes it. The icon turns to 180 on open and 360 on close, and the posted event
            // carries true on open.
            final boolean isCollapse = mViewBlock.getVisibility() == View.VISIBLE;
            ViewPropertyAnimator.animate(mAddCategory).rotation(isCollapse ? 360 : 180);
            BusProvider.post(new MenuStatusChangeEvent(!isCollapse));
            // hide selects fading the panel in and out; the else branch slides it down from above
            // and back up instead.
            if (hide) {
                mViewBlock.setVisibility(View.VISIBLE);
                mEditPanel.setVisibility(View.VISIBLE);

                if (isCollapse) {
                    com.nineoldandroids.view.ViewHelper.setAlpha(mViewBlock, 1);
                    com.nineoldandroids.view.ViewHelper.setAlpha(mEditPanel, 1);
                    // 渐变为0,隐藏
                    ViewPropertyAnimator.animate(mViewBlock).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mViewBlock.setVisibility(View.GONE);
                        }
                    });

                    com.nineoldandroids.view.ViewHelper.setRotation(mAddCategory, 0);

                    ViewPropertyAnimator.animate(mEditPanel).alpha(0).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mEditPanel.setVisibility(View.GONE);
                            // Runs only after the closing animation ends, so tabs are rebuilt once
                            // the panel is gone and the tapped channel becomes current. Before the
                            // channels load there is nothing to rebuild.
                            if (null != mChannelAdapter) {
                                mChannelAdapter.setSortMode(false);
                                syncItems(item);
                            }
                        }
                    });
                } else {
                    // Opening with a fade: both views start transparent and fade to opaque; the
                    // null listener replaces the closing listener set earlier, so that listener
                    // doesn't hide them when this fade ends.
                    com.nineoldandroids.view.ViewHelper.setAlpha(mViewBlock, 0);
                    com.nineoldandroids.view.ViewHelper.setAlpha(mEditPanel, 0);
                    ViewPropertyAnimator.animate(mViewBlock).alpha(1).setListener((Animator.AnimatorListener) null);
                    ViewPropertyAnimator.animate(mEditPanel).alpha(1).setListener((Animator.AnimatorListener) null);
                }
            } else {
                mViewBlock.setVisibility(View.VISIBLE);
                if (isCollapse) {
                    com.nineoldandroids.view.ViewHelper.setAlpha(mViewBlock, 1);
                    // Closing with a slide: the panel moves up by its height while the overlay
                    // fades; when the fade ends, sort mode is cleared and the tabs are synced.
                    ViewPropertyAnimator.animate(mEditPanel).translationY(-mEditPanel.getHeight());

                    com.nineoldandroids.view.ViewHelper.setRotation(mAddCategory, 0);

                    ViewPropertyAnimator.animate(mViewBlock).alpha(0).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (null != mChannelAdapter) {
                                mChannelAdapter.setSortMode(false);
                                syncItems(item);
                            }
                            mViewBlock.setVisibility(View.GONE);
                        }

                    });

                } else {
                    com.nineoldandroids.view.ViewHelper.setAlpha(mViewBlock, 0);
                    ViewPropertyAnimator.animate(mViewBlock).alpha(1).setListener((Animator.AnimatorListener) null);
                    // Opening with a slide: the panel returns to its laid-out position, with
                    // listeners cleared as in the fade branch.
                    ViewPropertyAnimator.animate(mEditPanel).translationY(0).setListener((Animator.AnimatorListener) null);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Schedules a ListLoadEvent for the selected channel after DELAY_LOAD_TIME, cancelling any
        // still pending, so fast swiping only loads where the user stops.
        if (null != mTabAdapter && !mTabAdapter.isEmpty()) {
            ChannelItem item = mTabAdapter.getItemOrNull(position);
            if (null != item) {
                if (null != mNotifyAction) {
                    mTabLayout.removeCallbacks(mNotifyAction);
                }
                mTabLayout.postDelayed(mNotifyAction = () -> BusProvider.post(new ListLoadEvent(String.valueOf(item.id), item.name)), DELAY_LOAD_TIME);
            }

            lastPosition = position;
        }

        if (null != mPagerAdapter) {
            int count = mPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                NewsListFragment fragment = (NewsListFragment) mPagerAdapter.getItem(i);
                // Pages more than one step from the selection are recycled; at position 3, pages
                // 2, 3 and 4 stay and all others are recycled.
                if ((i + 1) != position && i != position && (i - 1) != position) {
                    fragment.recycler();
                }
            }

            // Requests a garbage collection after recycling; the VM may ignore the request.
            System.gc();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void syncItems(ChannelItem item) {
        ArrayList<ChannelItem> selectedItems = mChannelAdapter.getItems();
        ArrayList<ChannelItem> tabItems = mTabAdapter.getItems();
        // 执行更改和重排序操作
        if (isChange(selectedItems, tabItems)) {
            // Before pages move, the pager is pointed at where the current channel sits in the new
            // order, or 0 if it was removed, so the shown page stays on the same channel.
            int current = mPager.getCurrentItem();
            ChannelItem tmpItem = mTabAdapter.getItemOrNull(current);
            current = selectedItems.indexOf(tmpItem);
            current = (current < 0) ? 0 : current;
            mPager.setCurrentItem(current, false);
            // 保证原来fragment的重用
            ArrayList<ChannelItem> originItems = mTabAdapter.getItems();
            int size = selectedItems.size();
            // Walks the new order once, putting the channel for position i at i in both the tab
            // and pager adapters. An existing channel is moved from its old index and a new one
            // inserted, so existing fragments are reused rather than recreated.
            for (int i = 0; i < size; i++) {
                ChannelItem modifyItem = selectedItems.get(i);
                int index = originItems.indexOf(modifyItem);
                if (-1 != index) {
                    if (i != index) {
                        mTabAdapter.moveItem(index, i);
                        mPagerAdapter.movePage(index, i);
                    }
                } else {
                    mTabAdapter.insertItem(i, modifyItem);
                    mPagerAdapter.insertPage(i, modifyItem);
                }
            }

            // After the walk the first size entries match the selection, so entries from index
            // size onward belong to removed channels and are dropped from both adapters.
            if (size < originItems.size()) {
                mTabAdapter.removeItemsFrom(size);
                mPagerAdapter.removePagesFrom(size);
            }

            // The final page is the tapped channel when one is given, else the channel that was
            // showing; either falls back to 0 if it is missing.
            if (null != item) {
                current = selectedItems.indexOf(item);
            } else {
                current = selectedItems.indexOf(tmpItem);
            }
            current = (current < 0) ? 0 : current;
            lastPosition = current;

            mTabAdapter.refresh();
            mPagerAdapter.notifyDataSetChanged();
            mPager.setCurrentItem(current, false);
            // Called directly so the load event and recycling run for the final page after the
            // rebuild.
            onPageSelected(current);

            // 将带有排序值的item从新写入数据库
            ArrayList<ChannelItem> pendingSaveItems = mAddAdapter.getItems();
            // Unused channels come first, then the tab items, and each gets its list index as
            // sort; two unused and three tab channels get sorts 0 to 1 and 2 to 4.
            ArrayList<ChannelItem> saveItems = new ArrayList<ChannelItem>();
            if (null != pendingSaveItems) {
                saveItems.addAll(pendingSaveItems);
            }

            saveItems.addAll(tabItems);

            size = saveItems.size();
            for (int i = 0; i < size; i++) {
                ChannelItem saveItem = saveItems.get(i);
                saveItem.sort = i;
            }

            DbHelper.bindInsert(true, saveItems);
        } else if (null != item) {
            int current = selectedItems.indexOf(item);
            // No structural change, so this only moves to the tapped channel, or to page 0 if that
            // channel isn't selected.
            mPager.setCurrentItem(current < 0 ? 0 : current);// 更改页面
        }
    }

    /**
     * Returns true when the lists differ in size or hold non-equal items at any index, and false
     * when they match or either is null; [A, B] against [B, A] gives true at index 0.
     */
    public boolean isChange(ArrayList<ChannelItem> selectedItems, ArrayList<ChannelItem> tabItems) {
        boolean isSame = false;
        if (null != selectedItems && null != tabItems) {
            int size = selectedItems.size();
            isSame = (size != tabItems.size()) ? true : false;
            if (!isSame) {
                for (int i = 0; i < size; i++) {
                    if (!selectedItems.get(i).equals(tabItems.get(i))) {
                        isSame = true;
                        break;
                    }
                }
            }
        }

        return isSame;
    }
}
