package com.quavanor.wshare.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavanor.wshare.model.ChannelItem;
import com.quavanor.wshare.ui.home.NewsListFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pages over a list of fragments, with optional titles; the list can be edited in place.
 */
public class SimpleFragmentStatePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public SimpleFragmentStatePagerAdapter(FragmentManager manager, Fragment[] fragments) {
        this(manager, fragments, null);
    }

    public SimpleFragmentStatePagerAdapter(FragmentManager manager, Fragment[] fragments, String[] titles) {
        super(manager);
        this.fragments = new ArrayList<>(Arrays.asList(fragments));
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /** Each page keeps its id when pages move, so a moved page is found again (ids by position would mix them up). */
    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null != titles && position < titles.length ? titles[position] : null;
    }

    /** Every page is rebuilt after a change; the pager keeps its index, which NewsFragment's sync sets first. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** Moves the page at from to index to. */
    public void movePage(int from, int to) {
        fragments.add(to, fragments.remove(from));
    }

    /** Inserts at index the news page of a channel. */
    public void insertPage(int index, ChannelItem item) {
        fragments.add(index, NewsListFragment.newInstance(String.valueOf(item.id), item.name));
    }

    /** Drops the pages from fromIndex on. */
    public void removePagesFrom(int fromIndex) {
        fragments.subList(fromIndex, fragments.size()).clear();
    }
}
