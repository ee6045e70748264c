/*
 * Hosts two pages in a ViewPager with a tab row kept in sync in both directions. Tab taps jump the
 * pager, and swipes select the tab. Each page change asks the page's actual fragment to refresh
 * user info if it supports that. Bus events can switch the page or hide the tabs. One native ad is
 * requested at startup; if one arrives, back opens an exit dialog that shows it instead of
 * closing.
 */
package com.quavanor.wshare.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavanor.wshare.R;
import com.quavanor.wshare.a.UserInfoRefreshable;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.MenuStatusChangeEvent;
import com.quavanor.wshare.event.SelectPageEvent;
import com.quavanor.wshare.ui.MyActivity;
import com.quavanor.wshare.ui.dialog.ExitDialog;
import com.quavanor.wshare.widget.TabLinearLayout;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The home screen: the news page and the user page, switched by the bottom tabs.
 */
public class MainActivity extends MyActivity {
    @Id(id = R.id.vp_main)
    private ViewPager mPager;
    @Id(id = R.id.tl_main_tabs)
    private TabLinearLayout mTabs;
    /**
     * FragmentPagerAdapter calls getItem only for positions the fragment manager does not already
     * hold, so after recreation the shown fragments need not be these instances.
     */
    final Fragment[] pages = {new NewsFragment(), new UserCenterFragment()};
    /** The ad the exit dialog shows; without one, back closes the screen at once. */
    private NativeADDataRef exitAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewHelper.init(this);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // false jumps without the scroll animation.
        mTabs.setOnSelectListener((selectPosition, lastPosition) -> mPager.setCurrentItem(selectPosition, false));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabs.setSelectPosition(position);
                // instantiateItem returns the fragment the adapter really holds for the position,
                // which can differ from pages[position].
                Object shown = mPager.getAdapter().instantiateItem(mPager, position);
                if (shown instanceof UserInfoRefreshable) {
                    ((UserInfoRefreshable) shown).refreshUserInfo();
                }
            }
        });
        // Requests one ad; if none loads, exitAd stays null and back closes normally.
        new NativeAD(this, "TENCENT_APP_ID", "TENCENT_POS_ID", new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // A null or empty list leaves exitAd unchanged.
                if (null != list && !list.isEmpty()) exitAd = list.get(0);
            }

            @Override
            public void onNoAD(int errorCode) {
            }

            @Override
            public void onADStatusChanged(NativeADDataRef data) {
            }
        }).loadAD(1);
    }

    /** The event counts tabs from 1: 1 is the news page. */
    @Subscribe
    public void onSelectPageEvent(SelectPageEvent event) {
        // Example: page 2 selects index 1, the user page; 0 and 3 are ignored.
        if (1 <= event.page && event.page <= pages.length) {
            // Unlike a tab tap, this switch animates.
            mPager.setCurrentItem(event.page - 1);
        }
    }

    /** The tab row hides while the channel panel is open. */
    @Subscribe
    public void onMenuStatusChangeEvent(MenuStatusChangeEvent event) {
        mTabs.setVisibility(event.open ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (null != exitAd) {
            // super is not called in this branch, so the activity stays open while the dialog
            // shows.
            new ExitDialog(this, exitAd, getString(R.string.ad_details)).show();
        } else {
            super.onBackPressed();
        }
    }
}
