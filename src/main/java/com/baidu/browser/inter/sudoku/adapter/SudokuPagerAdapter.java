/*
 * Supplies a ViewPager with pages from a list of SudokuFragment: getItem returns the fragment at
 * the page index, and getCount returns the list size. The list is stored as given, not copied, so
 * the page count follows whatever the caller's list holds.
 */
package com.baidu.browser.inter.sudoku.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.browser.inter.sudoku.view.fragment.SudokuFragment;

import java.util.List;

public class SudokuPagerAdapter extends FragmentPagerAdapter  {

    List<SudokuFragment> fragments;

    public SudokuPagerAdapter(FragmentManager fm, List<SudokuFragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
