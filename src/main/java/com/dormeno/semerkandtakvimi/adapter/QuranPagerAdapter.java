/*
 * Feeds a ViewPager with the Quran page fragments in reverse order. instantiateItem and
 * destroyItem keep a map, keyed by pager position, of the fragments the pager currently holds.
 * getFragment and getFragments read from that map.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dormeno.semerkandtakvimi.ui.fragment.QuranPageFragment;

import java.util.HashMap;
import java.util.Map;

/** The 605 Quran pages (0..604), right to left: position 0 is the last page. */
public class QuranPagerAdapter extends FragmentStatePagerAdapter {

    public static final int PAGE_COUNT = 605;

    private final Map<Integer, QuranPageFragment> fragments = new HashMap<>();

    public QuranPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The page is 605 - position - 1, so position 0 gives page 604 and position 604 gives page
        // 0.
        return QuranPageFragment.newInstance(getCount() - position - 1);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        QuranPageFragment fragment = (QuranPageFragment) super.instantiateItem(container, position);
        // A restored fragment is recorded here too, because super may return an existing fragment
        // instead of calling getItem.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    public QuranPageFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Returns the live map itself, which changes as the pager creates and destroys pages.
     */
    public Map<Integer, QuranPageFragment> getFragments() {
        return fragments;
    }
}
