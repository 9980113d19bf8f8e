/*
 * Holds one day's six prayer times for a location as "HH:mm" text, keyed by LocationId, Year and
 * DayOfYear. getTimes parses the texts into Time objects and moves each one onto this row's year
 * and day of year, and the fajr, zuhr and isha getters pick from that array. getTimesAsString
 * returns the same texts, optionally in 12-hour form.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dormeno.semerkandtakvimi.calendar.Time;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.Calendar;

/** The six times of one day at one place (web service /salaattimes, times as "HH:mm"). */
@Table(name = "SalaatTime")
public class SalaatTime extends Model {

    @Column(name = "LocationId")
    public int LocationId;
    @Column(name = "Year")
    public int Year;
    @Column(name = "DayOfYear")
    public int DayOfYear;
    @Column(name = "Imsak")
    public String Imsak;
    @Column(name = "Gunes")
    public String Gunes;
    @Column(name = "Ogle")
    public String Ogle;
    @Column(name = "Ikindi")
    public String Ikindi;
    @Column(name = "Aksam")
    public String Aksam;
    @Column(name = "Yatsi")
    public String Yatsi;

    public void setLocationId(int locationId) {
        LocationId = locationId;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getDayOfYear() {
        return DayOfYear;
    }

    public void setDayOfYear(int dayOfYear) {
        DayOfYear = dayOfYear;
    }

    private String[] getTimeTexts() {
        // Reminder.Type and the getters below index this same order.
        return new String[]{Imsak, Gunes, Ogle, Ikindi, Aksam, Yatsi};
    }

    /** 0 imsak, 1 güneş, 2 öğle, 3 ikindi, 4 akşam, 5 yatsı, each on this row's date. */
    public Time[] getTimes() {
        String[] texts = getTimeTexts();
        Time[] times = new Time[texts.length];
        for (int i = 0; i < texts.length; i++) {
            Time time = Time.convertToTime(texts[i]);
            Calendar calendar = time.getCalendar();
            // Year and day of year come from this row. Under a lenient Calendar, day 366 in a
            // 365-day year rolls over into the next year.
            calendar.set(Calendar.YEAR, Year);
            calendar.set(Calendar.DAY_OF_YEAR, DayOfYear);
            time.setCalendar(calendar);
            times[i] = time;
        }
        return times;
    }

    /**
     * Each of these getters parses all six texts again and keeps only one.
     */
    public Time getFajr() {
        return getTimes()[0];
    }

    public Time getZuhr() {
        return getTimes()[2];
    }

    public Time getIsha() {
        return getTimes()[5];
    }

    public String[] getTimesAsString(boolean is12Hour) {
        String[] texts = getTimeTexts();
        // The array is new on each call, so replacing its entries leaves the fields unchanged.
        for (int i = 0; i < texts.length; i++) {
            texts[i] = is12Hour ? CalendarUtility.getAmFormat(texts[i]) : texts[i];
        }
        return texts;
    }

    @Override
    public String toString() {
        // A null time appears as "null" in the joined text.
        return "SalaatTime[" + LocationId + " " + Year + "/" + DayOfYear + " " + String.join(" ", getTimeTexts()) + "]";
    }
}
