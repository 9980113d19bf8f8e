/*
 * Theme 1's calendar is a horizontal pager with one page per available day, and each page holds a
 * vertical pager of a front and a back page. Day ids start at 1 and pager positions at 0. The
 * fragment therefore opens at position dayId - 1 and reports position + 1 to CalendarManager,
 * which also receives the pager and the vertical position.
 */
package com.dormeno.semerkandtakvimi.ui.fragment.theme1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

/**
 * The calendar of theme 1: a pager of days, each day a vertical pager of its front and back page.
 */
public class CalendarFragment extends Fragment {

    private static String TAG = CalendarFragment.class.getSimpleName();
    private ViewPager viewPager;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    /**
     * Opens at the given day id instead of today.
     */
    public static CalendarFragment newInstance(int dayId) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt("DAY_OF_YEAR", dayId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        CalendarManager.setViewPager(viewPager);
        viewPager.setAdapter(new DayPagerAdapter(getChildFragmentManager()));

        // Without arguments, today's day id is located from the current year and day of year.
        int dayId = getArguments() != null ? getArguments().getInt("DAY_OF_YEAR")
                : CalendarManager.getDayLocation(CalendarUtility.getYear(), CalendarUtility.getDayOfYear());
        // Day id 1 is position 0, so day id 45 opens at position 44.
        viewPager.setCurrentItem(dayId - 1);

        // The listener is added after setCurrentItem, so the opening page is not reported; only
        // later page changes update the current day id.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CalendarManager.setCurrentDayId(position + 1);
            }
        });

        return view;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * FragmentStatePagerAdapter destroys day fragments far from the current one and keeps their
     * saved state, so a long run of days stays cheap.
     */
    public static class DayPagerAdapter extends FragmentStatePagerAdapter {

        public DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from DataProvider and is logged on each call.
            int count = DataProvider.getAvailableDaysCount();
            LogUtility.i(TAG, "getAvailableDaysCount", count);
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // The 0-based day position is passed as the PAGE argument, and both faces of the day
            // receive it.
            return DayFragment.newInstance(position);
        }
    }

    /** One day: page 0 = FrontPageFragment, page 1 = BackPageFragment. */
    public static class DayFragment extends Fragment {

        public static DayFragment newInstance(int page) {
            DayFragment fragment = new DayFragment();
            Bundle args = new Bundle();
            args.putInt("PAGE", page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_parent_2, container, false);
            final int page = getArguments().getInt("PAGE", 0);

            ViewPager verticalViewPager = (ViewPager) view.findViewById(R.id.verticalViewPager);
            // With two fixed pages, FragmentPagerAdapter keeps both faces in memory.
            verticalViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public Fragment getItem(int position) {
                    return position == 0 ? FrontPageFragment.newInstance(page) : BackPageFragment.newInstance(page);
                }
            });
            verticalViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Every day's vertical pager writes the same shared value, so it holds the
                    // face last chosen on any day.
                    CalendarManager.setVerticalPosition(position);
                }
            });

            return view;
        }
    }
}
