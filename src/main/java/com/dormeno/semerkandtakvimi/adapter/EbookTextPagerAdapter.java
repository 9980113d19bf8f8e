/*
 * Feeds a pager one EbookPageFragment per page of text, building each fragment from the string at
 * its position; the page count is the size of the list given to the constructor.
 */
package com.dormeno.semerkandtakvimi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dormeno.semerkandtakvimi.ui.fragment.EbookPageFragment;

import java.util.List;

public class EbookTextPagerAdapter extends FragmentPagerAdapter {

    private final List<String> pageTexts;

    public EbookTextPagerAdapter(FragmentManager fm, List<String> pageTexts) {
        super(fm);
        this.pageTexts = pageTexts;
    }

    @Override
    public Fragment getItem(int position) {
        return EbookPageFragment.newInstance(pageTexts.get(position));
    }

    @Override
    public int getCount() {
        return pageTexts.size();
    }
}
