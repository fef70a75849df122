/*
 * Feeds a pager with fragments from a given list: position n shows the nth fragment and the page
 * count is the list size.
 */
package com.tallanor.cpt_background.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the back office, one fragment each.
 */
public class ConfigAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, not copied, so the caller's list itself decides the pages and their
     * order.
     */
    private final List<Fragment> fragmentList;

    public ConfigAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
