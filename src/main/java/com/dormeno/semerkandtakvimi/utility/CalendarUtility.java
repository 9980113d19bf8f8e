/*
 * Static date and time helpers for the prayer calendar. They read the current clock through
 * Calendar, read the day's prayer times and the available years from DataProvider, and format or
 * parse dotted "dd.MM.yyyy" dates. Prayer lookups rely on the times array being in ascending
 * order: the current slot is the last time already passed. Days across all available years are
 * numbered by a single running page id. The two conversions between page id and (year, day of
 * year) are inverses over the years DataProvider lists.
 */
package com.dormeno.semerkandtakvimi.utility;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.calendar.Time;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.DayLocation;
import com.dormeno.semerkandtakvimi.data.SalaatTime;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtility {

    private static String TAG = CalendarUtility.class.getSimpleName();

    /**
     * Shared formatter instances; callers receive the same objects from getTimeFormat. The short
     * one uses "hh", a 1–12 hour.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat simpleDateFormatWithoutSecond = new SimpleDateFormat("hh:mm");
    /**
     * Loaded when the class is first used, so App's context must already be available; it is
     * indexed by prayer slot id 0 to 5.
     */
    private static String[] salaatNames = App.getContext().getResources().getStringArray(R.array.salaat_time_names);
    /**
     * Loaded lazily on the first Hijri conversion.
     */
    private static String[] hijriMonthNames;

    public static int getDayOfYear(){
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static int getNextDayOfYear() {
        // Wraps to day 1 after the last day of the current year, for example after day 365 in a
        // common year.
        return getDayOfYear()<getDayCountOfYear() ? (getDayOfYear()+1) : 1;
    }

    public static int getDayOfYear(int year, int month, int dayOfMonth){
        Calendar calendar = Calendar.getInstance();
        // The month is 0-based as in Calendar, and the time of day stays at the current time.
        calendar.set(year, month, dayOfMonth);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static Calendar getEndOfCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, DataProvider.getMaxYear());
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        return calendar;
    }

    public static Calendar getStartOfCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, DataProvider.getMinYear());
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    public static int getDayOfYear(String dateText){
        String[] date = dateText.split("\\.");
        // Expects "dd.MM.yyyy". For example, "15.03.2024" becomes getDayOfYear(2024, 2, 15), with
        // 1 subtracted because Calendar months start at 0.
        return getDayOfYear(Integer.valueOf(date[2]), Integer.valueOf(date[1])-1,Integer.valueOf(date[0]));
    }

    public static boolean isMidnight(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY)==0 && calendar.get(Calendar.MINUTE)==0 && calendar.get(Calendar.SECOND)==0 ;
    }

    public static boolean isLastDayOfYear() {
        return getDayOfYear()==getDayCountOfYear();
    }


    public static int getYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getNextYear() {
        return getYear() + 1;
    }

    public static boolean isLeapYear(int year){
        Calendar calendar = Calendar.getInstance();
        // Only the year is changed; the actual maximum day of year is 366 in leap years and 365
        // otherwise.
        calendar.set(Calendar.YEAR, year);
        int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        return actualMaximum > 365;
    }

    public static int getDayCountOfYear() {
        return getDayCountOfYear(getYear());
    }

    public static int getDayCountOfYear(int year) {
        return isLeapYear(year) ? 366 :365;
    }

    public static int getDayNumOfYear(int year){
        return isLeapYear(year) ? 366 :365;
    }

    public static SimpleDateFormat getTimeFormat(boolean seconds){
        return seconds ? simpleDateFormat : simpleDateFormatWithoutSecond;
    }

    public static String getMonthName(int month){
        // The input month is 1-based (1 = January), while DateFormatSymbols.getMonths() is
        // 0-based.
        return new DateFormatSymbols().getMonths()[month-1];
    }

    public static String getDayName(Calendar calendar) {
        // getWeekdays() is indexed directly by Calendar's DAY_OF_WEEK constants, so no offset is
        // needed.
        return new DateFormatSymbols().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
    }


    public static int getHour(){
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(){
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecond(){
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public static Time getCurrentSalaatTime() {
        return DataProvider.getSalaatTime().getTimes()[getCurrentSalaatTimeId()];
    }

    public static Time getNextSalaatTime() {
        if(DataProvider.getSalaatTime()!=null) {
            // After the last time of today, the next prayer is tomorrow's Fajr. Returns null when
            // today's times are not loaded.
            if(Calendar.getInstance().after(DataProvider.getSalaatTime().getIsha().getCalendar())){
                return DataProvider.getSalaatTimesOfTomorrow().getFajr();
            }
            return DataProvider.getSalaatTime().getTimes()[getNextSalaatTimeId()];
        }
        return null;
    }

    public static Time getPreviousSalaatTime() {
        return DataProvider.getSalaatTime().getTimes()[getPreviousSalaatTimeId()];
    }


    /**
     * Returns the index of the last time already passed. For example, if now falls between
     * times[2] and times[3], the loop stops at i=3 and returns 2. Before times[0], i-1 gives -1,
     * which maps to 5, the last slot of the previous evening; if every time has passed, it stays
     * 5. Missing data gives 0.
     */
    public static int getCurrentSalaatTimeId(){
        Calendar now = Calendar.getInstance();
        SalaatTime salaatTime = DataProvider.getSalaatTime();
        if(salaatTime==null){
            return 0;
        }
        Time[] times = salaatTime.getTimes();
        int  current = 5;
        for(int i=0, len=times.length; i < len; i++){
            if(now.before(times[i].getCalendar())){
                current = i-1;
                break;
            }
        }
        current = current==-1 ? 5 : current;

        return current;
    }

    public static int getNextSalaatTimeId(){
        int id = getCurrentSalaatTimeId();
        // Slot ids cycle 0 to 5, so after 5 comes 0.
        return id < 5 ? id + 1 : 0;
    }

    public static String getNextSalaatTimeName(){
        return salaatNames[getNextSalaatTimeId()];
    }

    public static int getPreviousSalaatTimeId(){
        int id = getCurrentSalaatTimeId();
        return id > 0 ? id - 1 : 5;
    }

    public static Time getRemainingTimeToNextSalaatTime(){
        return getRemainingTime(getNextSalaatTime().getTimeInMillis());
    }

    /**
     * Splits the millisecond difference into hours, minutes and seconds. For example, 3,723,000 ms
     * gives 1 h 2 min 3 s. Absolute values are returned, so a time in the past yields the same
     * magnitudes as one ahead.
     */
    public static Time getRemainingTime(long futureTimeInMilis) {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        long sum = futureTimeInMilis - timeInMillis;
        long hours = (sum / (60*60*1000));
        long mod = sum % (60*60*1000);
        long minutes = mod/(60*1000);
        long seconds = (mod % (60*1000))/1000;

        return new Time((int)Math.abs(hours), (int)Math.abs(minutes), (int)Math.abs(seconds));
    }

    public static boolean isFriday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY;
    }

    public static Time getStartTimeOfFridaySalaat(){
        Calendar calendar = DataProvider.getSalaatTime().getZuhr().getCalendar();
        // Friday prayer is taken as running from 15 minutes before Zuhr to 45 minutes after it.
        // The change is made on the calendar returned by getZuhr().
        calendar.add(Calendar.MINUTE, -15);
        Time time = new Time();
        time.setCalendar(calendar);
        return time;
    }

    public static Time getEndTimeOfFridaySalaat(){
        Calendar calendar = DataProvider.getSalaatTime().getZuhr().getCalendar();
        calendar.add(Calendar.MINUTE, 45);
        Time time = new Time();
        time.setCalendar(calendar);
        return time;
    }

    public static String getUTCtime(){
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    public static Date convertUTCTime(String dateTime) throws ParseException {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // No 'Z' in the pattern; DateFormat.parse(String) may leave trailing text unread, so
        // output of getUTCtime with its 'Z' still parses.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(tz);

        return df.parse(dateTime);
    }

    public static String convertToHijriDate(String hijriDate){
        if(hijriMonthNames==null) {
            hijriMonthNames = App.getContext().getResources().getStringArray(R.array.hijri_mounts);
        }
        String[] dateTime = hijriDate.split("\\.");
        // Input is "day.month.year" with a 1-based month, which is used to index the localized
        // Hijri month names.
        int month = Integer.valueOf(dateTime[1]);

        return dateTime[0] + " " + hijriMonthNames[month-1] + " " + dateTime[2];
    }

    public static String convertToLongDate(String shortDate){
        try {
            // Produces a full month and weekday name in the default locale. For example,
            // "01.02.2024" becomes "01 February 2024 Thursday". Returns null if parsing fails.
            return new SimpleDateFormat("dd MMMM yyyy EEEE").format(new SimpleDateFormat("dd.MM.yyyy").parse(shortDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Calendar convertToDate(String shortDate){
        try {
             Date date = new SimpleDateFormat("dd.MM.yyyy").parse(shortDate);
             Calendar calendar = Calendar.getInstance();
             calendar.setTimeInMillis(date.getTime());

            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAmFormat(String time) {
        String[] split = time.split(":");
        String hourText = split[0];
        // a leading '*' in the hour part is kept in the converted result
        boolean hasAsterisk = hourText.contains("*");
        if (hasAsterisk) {
            // With an asterisk the hour is taken from characters 1 and 2, so "*15" gives 15.
            hourText = hourText.substring(1, 3);
        }
        int hour = Integer.valueOf(hourText);
        // Only hours above 12 are converted; 12 and below are returned unchanged. The result keeps
        // just hours and minutes, so "*15:30" becomes "*03:30".
        return hour>12 ? getHour12Format(split, hour, hasAsterisk) : time;
    }

    private static String getHour12Format(String[] split, int hour, boolean hasAsterisk) {
        // Hour is reduced modulo 12, for example 13 to 1. The asterisk branch pads to two digits
        // itself.
        hour = hour % 12;
        return hasAsterisk ? (hour<10 ? "*0" + hour : "*" + hour) + ":" + split[1]
                        : StringUtility.addZeroIfRequired(hour) + ":" + split[1];
    }

    public static DayLocation getTodayAsDayLocation() {
        return new DayLocation(getYear(), getDayOfYear());
    }

    public static boolean isDatePast(DayLocation dayLocation) {
        // Past and future are decided by comparing page ids, while today is decided by comparing
        // year and day directly.
        return dayLocation.getPageId() < getTodayAsDayLocation().getPageId();
    }

    public static boolean isDateToday(DayLocation dayLocation) {
        return dayLocation.getYear()==getYear() && dayLocation.getDayOfYear()==getDayOfYear();
    }

    public static boolean isDateFuture(DayLocation dayLocation) {
        return dayLocation.getPageId() > getTodayAsDayLocation().getPageId();
    }

    /**
     * Adds up the day counts of the listed years before the target year, then adds the day of
     * year. For example, with years [2023, 2024], (2024, 10) gives 365 + 10 = 375. A year not in
     * the list adds every listed year.
     */
    public static int convertToPageId(int year, int dayOfYear){
        int pageId = 0;
        List<Integer> availableYears = DataProvider.getAvailableYears();
        for (int i=0, len=availableYears.size(); i < len; i++){
            if(year==availableYears.get(i)){
                break;
            }
            pageId += CalendarUtility.getDayCountOfYear(availableYears.get(i));
        }
        return pageId + dayOfYear;
    }

    /**
     * Subtracts whole years until the remainder fits. For example, 375 minus 365 for 2023 leaves
     * 10, which fits 2024, giving (2024, 10). An empty year list gives year 0.
     */
    public static DayLocation convertToDayLocation(int pageId){
        int dayOfYear = pageId;
        int year = 0;
        List<Integer> availableYears = DataProvider.getAvailableYears();
        for (int i=0, len=availableYears.size(); i < len; i++){
            year = availableYears.get(i);
            int dayCountOfYear = CalendarUtility.getDayCountOfYear(year);
            if(dayOfYear <= dayCountOfYear){
                break;
            }
            pageId -= dayCountOfYear;
            dayOfYear = pageId;
        }
        return new DayLocation(year, dayOfYear);
    }

    public static boolean isLowerThanAnHour(Time time) {
        return time.getHour() == 0 && time.getMinute() < 60;
    }

    public static boolean isEqualToZero(Time time) {
        return time.getHour() == 0 && time.getMinute() == 0 && time.getSecond() == 0;
    }


    public static Calendar getNextDayOfWeek(int dayOfWeek) {
        Calendar cal = Calendar.getInstance();

        int diff = dayOfWeek - cal.get(Calendar.DAY_OF_WEEK);
        // If the requested day is today or earlier in the week, a week is added, so asking for
        // Friday on a Friday gives next week's Friday.
        if (diff <= 0) {
            diff += 7;
        }
        cal.add(Calendar.DAY_OF_MONTH, diff);

        return cal;
    }


    public static Calendar getNextFriday() {
        return getNextDayOfWeek(Calendar.FRIDAY);
    }
}
