/*
 * Answers the app's read queries against the ActiveAndroid tables Text, HolyDay, SalaatTime,
 * ConciseWord and Surah, plus the bundled sharing config and one web service call. Where clauses
 * are built by concatenating values into SQL text, and most prayer-time queries add the current
 * location id from LocationManager. Two static caches hold state between calls: today's
 * SalaatTime, which is reloaded when empty or at midnight and dropped by update(), and the parsed
 * sharing configs, which are kept once loaded. A year counts as usable when Text, HolyDay and
 * SalaatTime each have a row for it, a rule shared by hasData and getAvailableYears.
 */
package com.dormeno.semerkandtakvimi.data;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DataProvider {

    private static String TAG = "DataProvider";
    /**
     * Today's row for the current location; filled by getSalaatTime() and cleared by update().
     */
    private static SalaatTime salaatTime;
    /**
     * Filled by the first successful getSharingConfigs() and then reused; a failed parse leaves it
     * null, so a later call tries again.
     */
    private static SharingConfig[] sharingConfigs;

    /**
     * Checks that each of the three tables has a row for the year; the SalaatTime row may belong
     * to any location.
     */
    public static boolean hasData(int year) {
        return new Select().from(Text.class).where("Year=" + year).executeSingle() != null && new Select().from(HolyDay.class).where("Year=" + year).executeSingle() != null && new Select().from(SalaatTime.class).where("Year=" + year).executeSingle() != null;
    }

    public static boolean hasData(int year, Location location) {
        return hasData(year, location.getLocationId());
    }

    /**
     * Only the SalaatTime check is tied to the location; Text and HolyDay rows are shared by all
     * locations.
     */
    public static boolean hasData(int year, int locationId) {
        return new Select().from(Text.class).where("Year=" + year).executeSingle() != null
                && new Select().from(HolyDay.class).where("Year=" + year).executeSingle() != null
                && new Select().from(SalaatTime.class).where("LocationId=" + locationId + " and Year=" + year).executeSingle() != null;
    }

    public static boolean hasDataOfCurrentLocation() {
        return hasData(CalendarUtility.getYear(), LocationManager.getCurrentLocationId());
    }

    public static boolean hasSalaatTimeData() {
        return getSalaatTime(CalendarUtility.getYear(), CalendarUtility.getDayOfYear()) != null;
    }

    /**
     * Filters LocationId by location.getId(), the Model row key, together with the Type column.
     */
    public static boolean hasSalaatTimeData(Location location, int year) {
        return new Select().from(SalaatTime.class).where("LocationId=" + location.getId() + " and Type=" + location.getType() + " and Year=" + year).executeSingle() != null;
    }

    /**
     * Loads every Text row of the year and checks the list size, where hasData uses executeSingle.
     */
    public static boolean hasTextData(int year) {
        return new Select().from(Text.class).where("Year=" + year).execute().size() != 0;
    }

    public static Text getText(int year, int dayOfYear) {
        return new Select().from(Text.class).where("DayOfYear =" + dayOfYear + " and Year=" + year).executeSingle();
    }

    /**
     * Highest year that has SalaatTime rows for the current location.
     */
    public static int getMaxYear() {
        return (int) ActiveAndroid.getDatabase().compileStatement("SELECT MAX(Year) FROM SalaatTime where LocationId=" + LocationManager.getCurrentLocationId()).simpleQueryForLong();
    }

    public static int getMinYear() {
        return (int) ActiveAndroid.getDatabase().compileStatement("SELECT MIN(Year) FROM SalaatTime where LocationId=" + LocationManager.getCurrentLocationId()).simpleQueryForLong();
    }

    /**
     * Draws a number in [0, size) and looks up the ConciseWord whose Id equals it; with 40 rows
     * the draw is 0 to 39. When no row has that Id, the default_reminder_text string is returned
     * instead.
     */
    public static String getReminderText() {

        List<ConciseWord> conciseWords = new Select().from(ConciseWord.class).execute();
        int randomNumber = (int) (Math.random() * conciseWords.size());

        ConciseWord word = new Select().from(ConciseWord.class).where("Id=" + randomNumber).executeSingle();

        if (word == null)
            return App.getContext().getResources().getString(R.string.default_reminder_text);
        else
            return word.getText();
    }

    /**
     * Makes the same draw as getReminderText but has no fallback, so the result is null when no
     * row has the drawn Id.
     */
    public static ConciseWord getConciseWord() {
        List<ConciseWord> conciseWords = new Select().from(ConciseWord.class).execute();
        int randomNumber = (int) (Math.random() * conciseWords.size());
        return new Select().from(ConciseWord.class).where("Id=" + randomNumber).executeSingle();
    }

    public static List<ConciseWord> getLikedConciseWord() {
        return new Select().from(ConciseWord.class).where("IsLiked=1").execute();
    }

    public static Surah getSurah(int surahNo) {
        return new Select().from(Surah.class).where("SurahNo=" + surahNo).executeSingle();
    }

    public static List<Surah> getSurahs() {
        return new Select().from(Surah.class).execute();

    }

    /**
     * Drops only the cached day row, so the next getSalaatTime() reads the database again; the
     * sharing configs stay cached.
     */
    public static void update() {
        salaatTime = null;
    }

    public static List<Integer> getAvailableYears() {
        List<Integer> years = new ArrayList();
        // Selects the years in which the current location has SalaatTime rows and Text and HolyDay
        // also have rows; GROUP BY lists each year once, in ascending order.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT year from SalaatTime WHERE locationid = " + LocationManager.getCurrentLocation().getLocationId() + " AND year IN (SELECT year from Text) AND year IN (SELECT year from HolyDay) group by year order by year ASC", null);


        while (cursor.moveToNext()) {
            years.add(cursor.getInt(0));
        }
        cursor.close();
        return years;
    }

    /**
     * Sums the year lengths over getAvailableYears: for 2023 and 2024 that is 365 + 366 = 731.
     */
    public static int getAvailableDaysCount() {
        List<Integer> years = getAvailableYears();
        int daysCount = 0;
        for (int year : years) {
            daysCount += CalendarUtility.isLeapYear(year) ? 366 : 365;
        }
        return daysCount;
    }

    /**
     * Reloads when the cache is empty or CalendarUtility reports midnight, so the new day's row
     * replaces yesterday's. The result is null when the database has no row for today.
     */
    public static SalaatTime getSalaatTime() {
        if (salaatTime == null || CalendarUtility.isMidnight()) {
            salaatTime = getSalaatTime(CalendarUtility.getYear(), CalendarUtility.getDayOfYear());
        }

        return salaatTime;
    }

    /**
     * Collects days dayOfYear to dayOfYear + count - 1 of the year. If fewer than count come back,
     * it takes the first missing days of the next year. For day 363 of 2023 with count 5, days 363
     * to 365 give 3 rows and the second query takes DayOfYear < 3, days 1 and 2, for 5 rows in
     * all.
     */
    public static List<SalaatTime> getMoreSalaatTimes(int year, int dayOfYear, int count) {
        List<SalaatTime> salaatTimes = new Select().from(SalaatTime.class)
                .where("LocationId=" + LocationManager.getCurrentLocationId() + " and Year=" + year + " and DayOfYear >=" + dayOfYear
                        + " and DayOfYear <" + (dayOfYear + count))
                .execute();

        if (salaatTimes.size() < count) {
            salaatTimes.addAll(new Select().from(SalaatTime.class)
                    .where("LocationId=" + LocationManager.getCurrentLocationId() + " and Year=" + (year + 1) + " and DayOfYear<" + (count - salaatTimes.size() + 1))
                    .execute());
        }

        return salaatTimes;
    }

    public static SalaatTime getSalaatTime(int year, int dayOfYear) {
        return new Select().from(SalaatTime.class)
                .where("LocationId=" + LocationManager.getCurrentLocationId() + " and DayOfYear= " + dayOfYear + " and Year=" + year)
                .executeSingle();
    }

    /**
     * On the last day of the year, tomorrow is day 1 of next year; on any other day it is today's
     * day number plus one in the same year.
     */
    public static SalaatTime getSalaatTimesOfTomorrow() {
        if (CalendarUtility.isLastDayOfYear()) {
            SalaatTime salaatTime = new Select().from(SalaatTime.class)
                    .where("LocationId=" + LocationManager.getCurrentLocationId() + " and DayOfYear=1 and Year=" + (CalendarUtility.getYear() + 1))
                    .executeSingle();

            // no data for next year yet: reuse today's times as January 1st
            if (salaatTime == null) {
                salaatTime = new Select().from(SalaatTime.class)
                        .where("LocationId=" + LocationManager.getCurrentLocationId() + " and DayOfYear=" + CalendarUtility.getDayOfYear() + " and Year=" + CalendarUtility.getYear())
                        .executeSingle();
                // The returned object is relabelled as day 1 of next year so callers can treat it
                // as tomorrow.
                salaatTime.setYear(CalendarUtility.getYear() + 1);
                salaatTime.setDayOfYear(1);
            }

            return salaatTime;
        } else
            return new Select().from(SalaatTime.class)
                    .where("LocationId=" + LocationManager.getCurrentLocationId() + " and DayOfYear=" + (CalendarUtility.getDayOfYear() + 1) + " and Year=" + CalendarUtility.getYear())
                    .executeSingle();
    }

    public static SalaatTime getSalaatTimesOfNextFriday() {
        int year = CalendarUtility.getYear();
        Calendar date = CalendarUtility.getNextFriday();
        // When the next Friday falls in the following calendar year, its day number is looked up
        // under year + 1; a Friday on January 3 becomes day 3 of next year.
        return getSalaatTime(date.get(Calendar.YEAR) > CalendarUtility.getYear() ? year + 1 : year, date.get(Calendar.DAY_OF_YEAR));
    }

    public static List<HolyDay> getHolyDays(int year) {
        return new Select().from(HolyDay.class).where("Year=" + year).execute();
    }

    /**
     * Reads the raw sharing_config resource, checks that it parses as a JSON array and binds it to
     * SharingConfig[] with Jackson. Every parse or IO failure is printed and returns null without
     * filling the cache.
     */
    public static SharingConfig[] getSharingConfigs() {
        if (sharingConfigs != null)
            return sharingConfigs;

        String json = Downloader.getString(App.getContext(), R.raw.sharing_config);

        try {
            JSONArray sharingConfigArray = new JSONArray(json);
            ObjectMapper mapper = new ObjectMapper();
            // Ignores JSON fields that SharingConfig has no property for, instead of failing the
            // whole read.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            sharingConfigs = mapper.readValue(sharingConfigArray.toString(), SharingConfig[].class);

            LogUtility.i(TAG, "lenght: " + sharingConfigs.length);

            for (SharingConfig sc : sharingConfigs)
                LogUtility.i("configg", sc.getBackgroundImage(), sc.hasBrand(), sc.hasLogo(), sc.getImageColor(), sc.getTextColor());

            return sharingConfigs;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * no is a zero-based position in the parsed array, which is loaded on first use.
     */
    public static SharingConfig getSharingConfig(int no) {
        if (sharingConfigs == null)
            getSharingConfigs();

        return sharingConfigs[no];
    }

    /**
     * Returns the raw response text of the availableyears web service for the location's type and
     * id; nothing here parses it.
     */
    public static String getAvailableYears(Location location) {
        return Downloader.getString(App.getWebServiceUrl() + "/availableyears?type=" + location.getType() + "&locationid=" + location.getLocationId());
    }


}
