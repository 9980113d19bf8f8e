/*
 * Holds calendar screen state in static fields, including the ViewPager. It maps a running day
 * number across all available years to a year and day, and back again. Day ids start at 1, while
 * pager positions start at 0. The order of DataProvider's year list defines the running count, so
 * both getDayLocation overloads depend on getting the same list.
 */
package com.dormeno.semerkandtakvimi.manager;

import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.DayLocation;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.List;

public class CalendarManager {

    private static ViewPager mViewPager;
    private static int mVerticalPosition;
    private static int mCurrentDayId;
    private static int mCurrentYear;
    private static boolean mIsCalendarShowing;

    public static int drawerPosition;
    /**
     * Read once from the application resources when the class is first loaded.
     */
    public static int currentOrientation = App.getContext().getResources().getConfiguration().orientation;
    public static String currentFragmentTitle = "";

    public static boolean fromLocationsFragment = false;
    public static boolean fromLocationsActivity = true;

    private static String TAG = CalendarManager.class.getSimpleName();

    public static boolean isCalendarShowing() {
        return mIsCalendarShowing;
    }

    public static void setIsCalendarShowing(boolean isCalendarShowing) {
        mIsCalendarShowing = isCalendarShowing;
    }

    public static ViewPager getViewPager() {
        return mViewPager;
    }

    public static void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public static int getVerticalPosition() {
        return mVerticalPosition;
    }

    public static void setVerticalPosition(int verticalPosition) {
        mVerticalPosition = verticalPosition;
    }

    public static int getCurrentDayId() {
        return mCurrentDayId;
    }

    public static void setCurrentDayId(int currentDayId) {
        mCurrentDayId = currentDayId;
    }

    public static void goToDate(int dayId) {
        // Does nothing until setViewPager has supplied a pager.
        if (mViewPager == null) {
            return;
        }

        mCurrentDayId = dayId;

        // The adapter is refreshed only when dayId equals the current day of year from
        // CalendarUtility.
        if (dayId == CalendarUtility.getDayOfYear()) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
        // Day id 1 maps to pager position 0.
        mViewPager.setCurrentItem(dayId - 1);
    }

    public static void goToToday() {
        final DayLocation day = CalendarUtility.getTodayAsDayLocation();
        goToDate(day.getPageId());
    }

    public static void setCurrentYear(int currentYear) {
        mCurrentYear = currentYear;
    }

    public static void notifyDataSetChanged() {
    }

    /**
     * Subtracts each year's day count until the remainder fits. With two available years of 365
     * and 366 days, dayId 400 passes the first and gives day 35 of the second. Past the last year,
     * the result keeps the last year and the leftover count. With no years, the year is 0.
     */
    public static DayLocation getDayLocation(int dayId) {
        List<Integer> years = DataProvider.getAvailableYears();
        int totalYears = years.size();

        int i = 0, year = 0;
        for (; i < totalYears; i++) {
            year = years.get(i);
            int dayCount = CalendarUtility.getDayCountOfYear(year);

            if (dayId <= dayCount) {
                break;
            }
            dayId -= dayCount;
        }

        return new DayLocation(year, dayId);
    }

    /**
     * Inverse mapping: sums the day counts of the years listed before the given one. In the
     * example above, day 35 of the second year gives 365 + 35 = 400. A year missing from the list
     * adds every year's days.
     */
    public static int getDayLocation(int year, int day) {
        final List<Integer> years = DataProvider.getAvailableYears();
        final int totalYears = years.size();
        int totalDays = 0;

        for (int i = 0; i < totalYears; i++) {
            if (year == years.get(i)) {
                break;
            }
            totalDays += CalendarUtility.getDayCountOfYear(years.get(i));
        }

        return totalDays + day;
    }
}
