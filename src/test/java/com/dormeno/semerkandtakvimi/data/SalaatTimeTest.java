/*
 * Checks a saved SalaatTime's six times, and the next-salaat lookup against the real clock. The
 * first test saves today's times and reads them back dated today, in 24-hour and 12-hour text. The
 * second saves a today where only yatsı can still be ahead, plus a full tomorrow, then compares
 * the next time and the time left with the clock.
 */
package com.dormeno.semerkandtakvimi.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormeno.semerkandtakvimi.calendar.Time;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** A saved day's six times, and the next salaat and the time left to it. */
@RunWith(RobolectricTestRunner.class)
public class SalaatTimeTest {

    @Test
    public void sixTimesOnTheRowsDateIn24And12HourForm() {
        Calendar day = Days.today();
        SalaatTime salaatTime = Days.save(day, "05:12", "06:40", "13:05", "16:30", "19:45", "21:10");
        Time[] times = salaatTime.getTimes();
        assertEquals(6, times.length);
        assertEquals(day.get(Calendar.DAY_OF_YEAR), times[2].getCalendar().get(Calendar.DAY_OF_YEAR));
        assertEquals("13:05", times[2].getStringFormat(false));
        assertEquals(21, salaatTime.getIsha().getHour());
        // The 12-hour form drops the period: 13:05 becomes 01:05 and 21:10 becomes 09:10, while
        // morning times stay as they are.
        assertArrayEquals(new String[]{"05:12", "06:40", "01:05", "04:30", "07:45", "09:10"}, salaatTime.getTimesAsString(true));
    }

    @Test
    public void nextSalaatAndRemainingTime() {
        Calendar now = Calendar.getInstance();
        // every time but yatsı has passed: the next salaat is yatsı at 23:59, unless that too has passed
        Days.save(Days.today(), "00:00", "00:00", "00:00", "00:00", "00:00", "23:59");
        Days.save(Days.tomorrow(), "05:00", "06:30", "13:00", "16:00", "19:00", "20:30");
        // False only during the minute 23:59 itself, when yatsı has passed and tomorrow's imsak at
        // 05:00 is next.
        boolean beforeYatsi = now.get(Calendar.HOUR_OF_DAY) < 23 || now.get(Calendar.MINUTE) < 59;
        Time next = CalendarUtility.getNextSalaatTime();
        assertEquals(beforeYatsi ? "23:59" : "05:00", next.getStringFormat(false));
        long left = next.getTimeInMillis() - System.currentTimeMillis();
        Time remaining = CalendarUtility.getRemainingTimeToNextSalaatTime();
        // Time left in milliseconds: for example, 1 h 2 min 3 s gives ((60+2)*60+3)*1000 =
        // 3,723,000.
        long remainingMillis = ((remaining.getHour() * 60L + remaining.getMinute()) * 60 + remaining.getSecond()) * 1000;
        // Allows two seconds between the two clock readings.
        assertTrue(Math.abs(left - remainingMillis) < 2000);
    }
}
