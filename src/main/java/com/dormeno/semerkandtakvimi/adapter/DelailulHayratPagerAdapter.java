/*
 * Feeds a ViewPager with Delailul Hayrat page fragments in reverse page order. instantiateItem
 * records each fragment the pager holds under its position, and destroyItem removes it.
 * getFragment therefore finds only pages that are currently alive.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dormeno.semerkandtakvimi.ui.fragment.DelailulHayratPageFragment;

import java.util.HashMap;
import java.util.Map;

/** Delailul Hayrat pages from startPage on, right to left: position 0 is the last page. */
public class DelailulHayratPagerAdapter extends FragmentStatePagerAdapter {

    private final int total;
    private final Integer startPage;
    private final Map<Integer, DelailulHayratPageFragment> fragments = new HashMap<>();

    public DelailulHayratPagerAdapter(FragmentManager fm, int total, Integer startPage) {
        super(fm);
        this.total = total;
        this.startPage = startPage;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The page is total - position + startPage, so with total 10 and startPage 5, position 0
        // gives 15 and position 9 gives 6. startPage is unboxed here, so it must not be null.
        return DelailulHayratPageFragment.newInstance(getCount() - position + startPage, startPage);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DelailulHayratPageFragment fragment = (DelailulHayratPageFragment) super.instantiateItem(container, position);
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
        return total;
    }

    /**
     * Returns null for a position whose fragment is not created yet or was already destroyed.
     */
    public DelailulHayratPageFragment getFragment(int position) {
        return fragments.get(position);
    }
}
