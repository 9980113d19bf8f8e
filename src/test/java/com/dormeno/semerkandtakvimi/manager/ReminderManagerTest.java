/*
 * Checks getNextReminder over the default reminders, with times saved for today and tomorrow. An
 * active reminder still ahead today wins; otherwise tomorrow's earliest active one comes next,
 * with a day difference of 1. When every reminder is off, the result is null. It also checks that
 * a removed reminder can no longer be fetched.
 */
package com.dormeno.semerkandtakvimi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.query.Update;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Days;
import com.dormeno.semerkandtakvimi.data.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The next reminder: the earliest active one after now, today or tomorrow (the fourteen default reminders). */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    /**
     * Reminder names are app strings, so lookups compare against the resolved text.
     */
    static String name(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theEarliestActiveReminderTodayComesFirst() {
        Days.save(Days.today(), "00:00", "00:00", "00:00", "00:00", "00:00", "23:59");
        Days.save(Days.tomorrow(), "05:00", "06:30", "13:00", "16:00", "19:00", "20:30");
        // Turns off the reminder before isha, which could otherwise come ahead of the isha azan at
        // 23:59.
        new Update(Reminder.class).set("IsActive=0").where("Name=?", name(R.string.before_isha)).execute();
        ReminderManager.ReminderPayload next = ReminderManager.getNextReminder();
        // yatsı at 23:59 today comes before anything tomorrow
        assertEquals(name(R.string.isha_azan), next.reminder.getName());
        assertEquals(0, next.dayDiff);
    }

    @Test
    public void withTodayPastTheEarliestOfTomorrowComesNextAndInactiveOnesAreSkipped() {
        // All of today's times are 00:00 and already past, so only tomorrow's can be next.
        Days.save(Days.today(), "00:00", "00:00", "00:00", "00:00", "00:00", "00:00");
        Days.save(Days.tomorrow(), "05:00", "06:30", "13:00", "16:00", "19:00", "20:30");
        ReminderManager.ReminderPayload next = ReminderManager.getNextReminder();
        // the imsak reminder (05:00) is off by default; "before imsak" (-60) rings at 04:00
        assertEquals(name(R.string.before_fajr), next.reminder.getName());
        assertEquals(1, next.dayDiff);
        Reminder fajr = next.reminder;
        // Expected hour: 05:00 minus 60 minutes is 04:00.
        assertEquals(4, fajr.getTime(1).getHour());
    }

    @Test
    public void noReminderWhenAllAreOff() {
        // Only tomorrow is saved and every reminder is then switched off, so there is nothing to
        // find.
        Days.save(Days.tomorrow(), "05:00", "06:30", "13:00", "16:00", "19:00", "20:30");
        new Update(Reminder.class).set("IsActive=0").execute();
        assertNull(ReminderManager.getNextReminder());
    }

    @Test
    public void aRemovedReminderIsGone() {
        int id = ReminderManager.getReminders().get(0).getId().intValue();
        ReminderManager.removeReminder(id);
        // getReminder gives null for an id that is no longer stored.
        assertNull(ReminderManager.getReminder(id));
    }
}
