/*
 * Checks that DataProvider counts only the years that have times at the current place as well as
 * texts and holy days. All three years get times, but 2026 gets no texts, so the expected years
 * are 2024 and 2025.
 */
package com.dormeno.semerkandtakvimi.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/** The calendar's years: those with the current place's times, texts and holy days saved. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    /**
     * One day of times on 1 March; Days.save also makes PLACE the current place.
     */
    static void saveYear(int year, boolean withTexts) {
        Calendar day = Calendar.getInstance();
        day.set(year, Calendar.MARCH, 1);
        Days.save(day, "05:00", "06:30", "13:00", "16:00", "19:00", "20:30");
        if (withTexts) Days.saveTextAndHolyDay(year);
    }

    @Test
    public void availableYearsAndDays() {
        saveYear(2024, true);
        saveYear(2025, true);
        saveYear(2026, false);
        Location place = new Location();
        place.setLocationId(Days.PLACE);
        // A Location row with PLACE's id must exist alongside the times.
        place.save();
        assertEquals(Arrays.asList(2024, 2025), DataProvider.getAvailableYears());
        // Counts the full length of each available year, though only one day was saved: 366 for
        // leap 2024 plus 365 for 2025.
        assertEquals(366 + 365, DataProvider.getAvailableDaysCount());
    }
}
