/*
 * Hosts a pager of calendar days, with one page per available day, each a ParentFragment for its
 * position. The pager opens on today's day location, or on a day id passed as an argument. Every
 * page change is reported to CalendarManager as a one-based day id. CalendarManager also receives
 * the ViewPager itself when it is created.
 */
package com.dormeno.semerkandtakvimi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

public class CalendarFragment extends Fragment {

    private static String TAG = LogUtility.makeLogTag(CalendarFragment.class);
    private int mDayOFYear;
    /**
     * Non-null only while a view exists. onDestroyView clears it, so the next onCreateView sets up
     * the new pager again.
     */
    private ViewPager viewPager;

    public CalendarFragment() {
    }

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    /**
     * Stores a day id under "dayOfYear". onCreateView treats it as one-based and opens page
     * dayOfYear - 1.
     */
    public static CalendarFragment newInstance(int dayOfYear) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt("dayOfYear", dayOfYear);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        if (viewPager == null) {

            LogUtility.i(TAG, "onCreateView");

            viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            CalendarManager.setViewPager(viewPager);

            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

            // Detaches any earlier adapter before the new one is attached.
            viewPager.setAdapter(null);
            viewPager.setAdapter(viewPagerAdapter);

            int dayId = 0;
            // With no arguments, the start page is today's location from CalendarManager, based on
            // the current year and day of year.
            if (getArguments() == null) {

                dayId = CalendarManager.getDayLocation(CalendarUtility.getYear(), CalendarUtility.getDayOfYear());

            } else {

                dayId = getArguments().getInt("dayOfYear");
            }

            // Day ids are one-based and pager positions start at zero. Day id 45 opens position
            // 44, and selecting position 44 later reports day id 45.
            viewPager.setCurrentItem(dayId - 1);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    CalendarManager.setCurrentDayId(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager = null;
    }


    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager mFragmentManager;
        private boolean doNotifyDataSetChangedOnce = true;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.mFragmentManager = fm;
        }

        @Override
        public int getCount() {

            // The page count is read from DataProvider on each call, so the number of pages
            // follows however many days it reports as available.
            int count = DataProvider.getAvailableDaysCount();

            LogUtility.i(TAG, "getAvailableDaysCount", count);

            return count;
        }

        @Override
        public Fragment getItem(int position) {

            // Each position gets a new ParentFragment built from that zero-based position.
            return ParentFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "Page " + position;
        }

    }
}
