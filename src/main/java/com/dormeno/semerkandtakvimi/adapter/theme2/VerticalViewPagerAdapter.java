/*
 * Serves the front page (position 0) and back page (position 1) of one day to a vertical pager.
 * The day number stored by setPage is passed into each new fragment. Created fragments are kept by
 * position, and setPrimaryItem records the one on screen.
 */
package com.dormeno.semerkandtakvimi.adapter.theme2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dormeno.semerkandtakvimi.ui.fragment.theme2.BackPageFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.theme2.FrontPageFragment;

/**
 * The two pages of one day in theme 2: 0 = front page, 1 = back page.
 */
public class VerticalViewPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments = new Fragment[2];
    private Fragment currentFragment;
    private int page;

    public VerticalViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Call this before the pages are created. FragmentPagerAdapter reuses fragments it has already
     * added and calls getItem only for missing pages, so a later change does not reach them.
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? FrontPageFragment.newInstance(page) : BackPageFragment.newInstance(page);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    public Fragment getFragment(int position) {
        // Position must be 0 or 1; the result is null until that page has been instantiated.
        return fragments[position];
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
