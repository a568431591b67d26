package com.baidu.browser.inter.bookmark.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.browser.inter.core.base.BaseFragment;

import java.util.List;

/**
 * Pages of the bookmark and history screen. The tab strip takes its labels from getPageTitle.
 */
public class BookmarkHistoryFragAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference; titles has one entry per fragment, in the same order.
     */
    private List<BaseFragment> fragments;
    private List<String> titles;

    public BookmarkHistoryFragAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
