/*
 * Fixes a Calendar to one day, given by year and day of year, and reads that day's fields from it.
 * Names and the days left in the year come from CalendarUtility.
 */
package com.dormeno.semerkandtakvimi.calendar;

import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.Calendar;

/** One day of the calendar, given by its year and day of year. */
public class CalendarObject {

    private final Calendar calendar;

    public CalendarObject(int year, int dayOfYear) {
        calendar = Calendar.getInstance();
        // Clearing first removes today's date and time, so only the two set fields define the day.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // The default lenient Calendar rolls over the month, so day 32 of any year is 1 February.
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** 1 for January. */
    public int getMonth() {
        // Calendar.MONTH counts from 0, so February is stored as 1 and returned as 2.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public String getMonthName() {
        return CalendarUtility.getMonthName(getMonth());
    }

    public String getDayName() {
        return CalendarUtility.getDayName(calendar);
    }

    public int getRemainingDayOfYear() {
        return CalendarUtility.getDayCountOfYear(getYear()) - getDayOfYear();
    }
}
