/*
 * Drives the reminders screen under Robolectric and checks what it saves to the ActiveAndroid
 * tables and which alarms it schedules. savePlaceWithFixedTomorrow replaces today's and tomorrow's
 * prayer times, so the expected trigger times can be worked out from tomorrowAt. openReminders
 * opens drawer entry 2. rows, row and reminder link a screen row to its Reminder record by name,
 * and find and dialogWith locate views and dialogs by their text. The public helpers can be used
 * by other test classes.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Days;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.view.ReminderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The reminders screen (drawer "Hatırlatıcılar"): its permission question, its fourteen rows and their re-arming. */
@RunWith(RobolectricTestRunner.class)
public class RemindersFragmentTest {

    /** A saved place whose today is over and whose tomorrow has fixed times, so the next reminders are tomorrow's. */
    public static void savePlaceWithFixedTomorrow() {
        Host.savePlace();
        // Rows for both days are deleted by year and day of year, so the saves below are the only
        // times left for them.
        for (Calendar day : new Calendar[]{Days.today(), Days.tomorrow()}) {
            new Delete().from(SalaatTime.class).where("Year=? and DayOfYear=?", day.get(Calendar.YEAR), day.get(Calendar.DAY_OF_YEAR)).execute();
        }
        Days.save(Days.today(), "00:00", "00:00", "00:00", "00:00", "00:00", "00:00");
        // Six times for tomorrow; the tests rely on imsak at 05:00 and isha at 20:30.
        Days.save(Days.tomorrow(), "05:00", "06:30", "13:00", "16:00", "19:00", "20:30");
    }

    /** Tomorrow at h:m, in milliseconds. */
    public static long tomorrowAt(int hour, int minute) {
        Calendar calendar = Days.tomorrow();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared, so the value equals an alarm set exactly on the
        // minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static String name(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static MainActivity openReminders() {
        // The place must already be saved; drawer entry 2 opens the reminders screen.
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        ListView drawer = activity.findViewById(R.id.list_drawer);
        drawer.performItemClick(null, 2, 2);
        Host.settle();
        return activity;
    }

    static List<ReminderView> rows(MainActivity activity) {
        List<ReminderView> rows = new ArrayList<>();
        // The rows are the children of the first child of the fragment's root; other child views
        // are skipped.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ReminderView) rows.add((ReminderView) list.getChildAt(i));
        }
        return rows;
    }

    static ReminderView row(MainActivity activity, int nameId) {
        for (ReminderView row : rows(activity)) {
            // Rows are matched by the resolved string of their name, which is also how reminder
            // queries the table.
            if (row.getData().getName().equals(name(nameId))) return row;
        }
        throw new AssertionError(name(nameId));
    }

    static Reminder reminder(int nameId) {
        // Queries by the Name column; executeSingle gives one record.
        return new Select().from(Reminder.class).where("Name=?", name(nameId)).executeSingle();
    }

    /** The shown view whose text is the given one. */
    public static View find(View view, String text) {
        // A button also matches here, since Button extends TextView; the first match found depth
        // first wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown dialog that has the given text (the app's "what's new" dialog may come after it). */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs are searched by their whole decor view, so the text may sit in a title,
            // message or list row.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        throw new AssertionError(text);
    }

    /**
     * Without the overlay permission granted, opening the screen first asks for it, and a cancel
     * puts the theme2 calendar back in frame_layout.
     */
    @Test
    public void withoutOverlayPermissionItAsksFirstAndCancelGoesBackToTheCalendar() {
        Host.savePlace();
        MainActivity activity = openReminders();
        AlertDialog dialog = (AlertDialog) dialogWith(name(R.string.reminder_permission_req_title));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals(com.dormeno.semerkandtakvimi.ui.fragment.theme2.CalendarFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
    }

    @Test
    public void changingAReminderReArmsTheAlarmAtItsNewTime() {
        // Granting the overlay permission skips the question, so the rows open straight away.
        ShadowSettings.setCanDrawOverlays(true);
        savePlaceWithFixedTomorrow();
        MainActivity activity = openReminders();
        assertEquals(14, rows(activity).size());
        // "before imsak" (imsak 05:00, 60 min before) is the earliest active one
        assertEquals(tomorrowAt(4, 0), alarms().peekNextScheduledAlarm().triggerAtTime);

        row(activity, R.string.before_fajr).findViewById(R.id.text_time_before).performClick();
        // The "30 dk" choice is looked up inside the dialog that shows it and tapped.
        find(dialogWith("30 dk").getWindow().getDecorView(), "30 dk").performClick();
        Host.settle();

        // The difference is stored in minutes, negative for before: 30 minutes before is -30.
        assertEquals(-30, reminder(R.string.before_fajr).getTimeDifference());
        // Only one alarm is scheduled, at 05:00 - 30 min = 04:30 tomorrow.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(tomorrowAt(4, 30), alarm.triggerAtTime);
        // The alarm's PendingIntent carries the "Reminder" action and the record's id as
        // reminderId.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Reminder", fired.getAction());
        assertEquals(reminder(R.string.before_fajr).getId().intValue(), fired.getIntExtra("reminderId", 0));
        // FORCE_NOTIFICATION (on by default) makes it an alarm clock
        assertTrue(alarm.getAlarmClockInfo() != null);
    }

    @Test
    public void switchingOffTheLastActiveReminderLeavesNoAlarm() {
        ShadowSettings.setCanDrawOverlays(true);
        savePlaceWithFixedTomorrow();
        // Every reminder but the isha azan is switched off, so tomorrow's isha at 20:30 is the
        // only alarm left.
        new Update(Reminder.class).set("IsActive=0").where("Name<>?", name(R.string.isha_azan)).execute();
        MainActivity activity = openReminders();
        assertEquals(tomorrowAt(20, 30), alarms().peekNextScheduledAlarm().triggerAtTime);

        row(activity, R.string.isha_azan).findViewById(R.id.switchcombat).performClick();
        Host.settle();

        assertEquals(false, reminder(R.string.isha_azan).isActive());
        // With no reminder active after the switch, no alarm is left scheduled.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void aRowSavesItsSoundAfterAPreviewAndItsVibrationAndAnInactiveRowAsksToSwitchOn() {
        ShadowSettings.setCanDrawOverlays(true);
        // Each media source is given 60 s and no preparation delay, so a sound preview can prepare
        // and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> previews = new ArrayList<>();
        // Each MediaPlayer the app creates is recorded, so the previews can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> previews.add(shadow));
        savePlaceWithFixedTomorrow();
        // The saved sound name for before_asr is one the list does not offer.
        new Update(Reminder.class).set("SoundResourceName='removed-tone.mp3'").where("Name=?", name(R.string.before_asr)).execute();
        MainActivity activity = openReminders();
        ReminderView row = row(activity, R.string.before_zuhr);

        row.findViewById(R.id.image_sound).performClick();
        AlertDialog sounds = (AlertDialog) dialogWith("Kuş Sesi");
        find(sounds.getWindow().getDecorView(), "Kuş Sesi").performClick();
        // Tapping a choice creates one preview player, playing the kus_sesi raw resource.
        assertEquals(1, previews.size());
        assertEquals(R.raw.kus_sesi, previews.get(0).getSourceResId());
        sounds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        row.findViewById(R.id.image_vibration).performClick();
        Reminder saved = reminder(R.string.before_zuhr);
        // The saved name is the raw resource name, without an extension.
        assertEquals("kus_sesi", saved.getSoundResourceName());
        assertTrue(saved.hasSound() && saved.hasVibration());
        // the first choice is the silent one: Ezan keeps the sound on
        row.findViewById(R.id.image_sound).performClick();
        sounds = (AlertDialog) dialogWith("Ezan");
        find(sounds.getWindow().getDecorView(), "Ezan").performClick();
        sounds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(reminder(R.string.before_zuhr).hasSound());
        assertEquals("ezan_son", reminder(R.string.before_zuhr).getSoundResourceName());
        // a cancel goes back to the saved sound, also to none when it is gone from the list
        for (int id : new int[]{R.string.before_zuhr, R.string.before_asr}) {
            row(activity, id).findViewById(R.id.image_sound).performClick();
            sounds = (AlertDialog) dialogWith("Kuş Sesi");
            find(sounds.getWindow().getDecorView(), "Kuş Sesi").performClick();
            sounds.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.settle();
        }
        row.findViewById(R.id.image_sound).performClick();
        ((AlertDialog) dialogWith("Kuş Sesi")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("ezan_son", reminder(R.string.before_zuhr).getSoundResourceName());
        // The unknown name is kept as it was after a cancel.
        assertEquals("removed-tone.mp3", reminder(R.string.before_asr).getSoundResourceName());

        row(activity, R.string.fajr_time).findViewById(R.id.image_vibration).performClick();
        // dialogWith throws if the dialog is not shown, so the call is the assertion that an
        // inactive row asks to be switched on first.
        dialogWith(name(R.string.to_be_able_to_edit_alarm_you_must_activate_it));
        assertEquals(false, reminder(R.string.fajr_time).hasVibration());
    }
}
