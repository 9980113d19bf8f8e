/*
 * Holds one day both as a year/day-of-year pair and as a page id. Each constructor takes one form
 * and derives the other through CalendarUtility. There are no setters, so the three fields stay in
 * step after construction.
 */
package com.dormeno.semerkandtakvimi.data;

import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

public class DayLocation {

    private int year;
    private int dayOfYear;
    private int pageId;

    public DayLocation(int pageId) {
        this.pageId = pageId;
        DayLocation dayLocation = CalendarUtility.convertToDayLocation(pageId);
        this.year = dayLocation.getYear();
        this.dayOfYear = dayLocation.getDayOfYear();
    }

    public DayLocation(int year, int dayOfYear) {
        this.year = year;
        this.dayOfYear = dayOfYear;
        this.pageId = CalendarUtility.convertToPageId(year, dayOfYear);
    }

    public int getYear() {
        return year;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public int getPageId() {
        return pageId;
    }
}
