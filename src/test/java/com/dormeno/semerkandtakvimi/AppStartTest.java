/*
 * Checks what the App's start leaves in a fresh database, and that starting again neither
 * duplicates nor loses the defaults. The runner has already created the App once before each test,
 * so the first checks read what that start made. Calling onCreate again must keep fourteen
 * reminders and six salaat qazas. After the fajr reminder is deleted, another start must recreate
 * it.
 */
package com.dormeno.semerkandtakvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.QuranAyah;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QazaManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The migration keys a start must record; Launcher prints the same list.
     */
    static final String[] MIGRATIONS = {"QURAN", "migration_24", "201907111417_qaza", "quran_ayetler", "quran_ayetler_rects_v3", "delailul_hayrat_rects_v4"};

    @Test
    public void freshInstallStartCreatesRemindersQazasAndMigrationsOnce() {
        assertEquals(14, ReminderManager.getReminders().size());
        assertEquals(6, QazaManager.getQazas("salaat").size());
        assertTrue(PreferenceManager.didRemindersCreate());
        for (String migration : MIGRATIONS) {
            assertTrue(migration, PreferenceManager.hasMigration(migration));
        }
        assertEquals(114, DataProvider.getSurahs().size());
        assertEquals("Bakara", DataProvider.getSurah(2).getName());
        // 6236 is the number of ayahs in the Quran, so the whole text was loaded.
        assertEquals(6236, new Select().from(QuranAyah.class).count());

        App app = (App) RuntimeEnvironment.getApplication();
        // A second start on the same database, after which the counts must not have changed.
        app.onCreate();

        assertEquals(14, ReminderManager.getReminders().size());
        assertEquals(6, QazaManager.getQazas("salaat").size());
    }

    @Test
    public void aStartReAddsALostFajrReminder() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Removes the first reminder through the manager and then deletes any row named after the
        // fajr time directly, so no fajr reminder is left before the restart.
        ReminderManager.removeReminder(ReminderManager.getReminders().get(0).getId().intValue());
        new com.activeandroid.query.Delete().from(com.dormeno.semerkandtakvimi.data.Reminder.class)
                .where("Name=?", app.getString(R.string.fajr_time)).execute();
        app.onCreate();
        assertTrue(ReminderManager.hasReminder(app.getString(R.string.fajr_time)));
        assertEquals(14, ReminderManager.getReminders().size());
    }
}
