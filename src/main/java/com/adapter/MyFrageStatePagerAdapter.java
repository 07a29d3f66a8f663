/*
 * Wraps a list of fragments owned by the caller for a ViewPager. The list is kept by reference,
 * not copied. FragmentStatePagerAdapter calls getItem only when a page must be created, and it
 * saves the state of pages it drops.
 */
package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in list order.
 */
public class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    public MyFrageStatePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks getItem for one.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
