/*
 * Wraps one Calendar and reads hour, minute and second from it, joining each part, padded by
 * StringUtility, with colons. The constructors and convertToTime keep today's date. getCalendar
 * and setCalendar copy the Calendar, so no caller shares it.
 */
package com.dormeno.semerkandtakvimi.calendar;

import com.dormeno.semerkandtakvimi.utility.StringUtility;

import java.util.Calendar;

/** A time of day on a date (a salaat time), or a duration given as hours, minutes and seconds. */
public class Time {

    private Calendar calendar;

    public Time() {
        calendar = Calendar.getInstance();
    }

    public Time(int hour, int minute, int second) {
        calendar = Calendar.getInstance();
        // Calendar is lenient, so an hour past 23 rolls into the next day: 25 reads back as hour
        // 1.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Milliseconds are zeroed so that equal hour, minute and second give equal
        // getTimeInMillis.
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Time convertToTime(String text) {
        // Everything except digits and colons is removed first. "05:30" gives 5:30:00 and "7"
        // gives 7:00:00. Text with no digit before the first colon makes parseInt throw
        // NumberFormatException.
        String[] parts = text.replaceAll("[^0-9:]", "").split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        int second = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
        return new Time(hour, minute, second);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    /** A copy: callers move it with add() without changing this time. */
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public String getStringFormat(boolean withSeconds) {
        String text = StringUtility.addZeroIfRequired(getHour()) + ":" + StringUtility.addZeroIfRequired(getMinute());
        return withSeconds ? text + ":" + StringUtility.addZeroIfRequired(getSecond()) : text;
    }

    @Override
    public String toString() {
        return getStringFormat(true);
    }
}
