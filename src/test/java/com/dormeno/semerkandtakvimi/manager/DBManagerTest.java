/*
 * Runs DBManager's downloads against the stub server and checks what reaches the database. A
 * district's year of times, the texts, the holy days and the concise words are all stored. A
 * failed concise-words download keeps the rows already stored. A district with no data of its own
 * gets its city's times. An unknown city stores nothing and returns false.
 */
package com.dormeno.semerkandtakvimi.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.constant.LocationType;
import com.dormeno.semerkandtakvimi.data.ConciseWord;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.data.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import stubserver.StubServer;

/** The web service's data reaches the database through DBManager, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * 2024 is a leap year, so a full year of times is 366 rows.
     */
    static final int YEAR = 2024;


    /**
     * Builds an unsaved district Location under the given city id.
     */
    static Location district(int id, int cityId) {
        Location location = new Location();
        location.setLocationId(id);
        location.setParentId(cityId);
        location.setType(LocationType.DISTRICT.getString());
        return location;
    }

    /**
     * The stored row for 1 January of YEAR at the place, or null when none was saved.
     */
    static SalaatTime firstOfJanuary(int locationId) {
        return new Select().from(SalaatTime.class).where("LocationId=? and Year=? and DayOfYear=1", locationId, YEAR).executeSingle();
    }

    @Test
    public void aYearOfDataReachesTheDatabase() {
        assertTrue(DBManager.addSalaatTimes(YEAR, district(1001, 101)));
        List<SalaatTime> times = new Select().from(SalaatTime.class).where("LocationId=1001 and Year=" + YEAR).execute();
        assertEquals(366, times.size());
        // The stored first day must match what the stub server serves for that place and date.
        assertArrayEquals(StubServer.salaatTimes(1001, LocalDate.of(YEAR, 1, 1)), firstOfJanuary(1001).getTimesAsString(false));

        assertTrue(DBManager.addTexts(YEAR));
        assertTrue(DBManager.hasTexts(YEAR));
        assertTrue(DBManager.addHolyDays(YEAR));
        assertTrue(DBManager.hasHolyDays(YEAR));
        assertTrue(new Select().from(HolyDay.class).where("Name like 'Ramazan Bayram%'").count() > 0);
        assertTrue(DBManager.addConciseWords());
        assertTrue(new Select().from(ConciseWord.class).count() > 0);
    }

    @Test
    public void aFailedConciseWordsDownloadKeepsTheStoredOnes() {
        assertTrue(DBManager.addConciseWords());
        int stored = new Select().from(ConciseWord.class).count();
        System.setProperty("http.proxyHost", "127.0.0.1"); // no proxy answers there: every download fails, as offline
        System.setProperty("http.proxyPort", "9");
        try {
            assertFalse(DBManager.addConciseWords());
        } finally {
            // Cleared in finally so that later tests in the same JVM reach the stub server again.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The count is unchanged, so a failed download does not clear the stored words.
        assertEquals(stored, new Select().from(ConciseWord.class).count());
    }

    @Test
    public void aDistrictWithoutItsOwnDataGetsItsCitysTimes() {
        assertTrue(DBManager.addSalaatTimes(YEAR, district(1004, 101)));
        // The expected times are those of city 101, the parent passed to district(1004, 101).
        assertArrayEquals(StubServer.salaatTimes(101, LocalDate.of(YEAR, 1, 1)), firstOfJanuary(1004).getTimesAsString(false));
    }

    @Test
    public void anUnknownPlaceLeavesTheDatabaseAsItWas() {
        // Reuses district() and retypes the result as a city with id 999 and parent 0.
        Location city = district(999, 0);
        city.setType(LocationType.CITY.getString());
        assertFalse(DBManager.addSalaatTimes(YEAR, city));
        // Not even texts are stored when the place is unknown.
        assertEquals(0, new Select().from(Text.class).count());
        assertEquals(null, firstOfJanuary(999));
    }
}
