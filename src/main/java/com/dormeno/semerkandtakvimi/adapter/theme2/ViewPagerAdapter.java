/*
 * Gives the day pager one ParentFragment per available day and passes the pager position on as the
 * day index. The page count comes from DataProvider on every call.
 */
package com.dormeno.semerkandtakvimi.adapter.theme2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.ui.fragment.theme2.ParentFragment;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

/**
 * The day pager of theme 2: one ParentFragment (front and back page) per available day.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private static String TAG = ViewPagerAdapter.class.getSimpleName();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // ViewPager asks getCount often, so this lookup and its log line run many times.
        int count = DataProvider.getAvailableDaysCount();
        LogUtility.i(TAG, "getAvailableDaysCount", count);
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return ParentFragment.newInstance(position);
    }
}
