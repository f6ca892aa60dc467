/*
 * Pages a fixed pair of parallel lists: the page count comes from fragments, and titles are looked
 * up by the same position.
 */
package com.jalrabex.zyj.justenjoying.ui.base.extend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages the given fragments in list order. titles is parallel to fragments and gives each page its
 * title.
 */
public class ViewPagerStateAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * Both lists are kept by reference, not copied; titles must be at least as long as fragments,
     * or getPageTitle throws for the last pages.
     */
    public ViewPagerStateAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
