/*
 * Handles every alarm broadcast for reminders, Friday silent mode and clock changes, under a wake
 * lock acquired on entry and released on every exit. Nothing happens unless data exists for the
 * current location. A broadcast with no action, or a time change, reschedules the next reminder
 * and, if Friday silent mode is on, the next Friday alarm. A reminder action fires that reminder
 * and schedules the next; a Friday action silences the phone once per day and schedules the next
 * Friday alarm.
 */
package com.dormeno.semerkandtakvimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.manager.SilentManager;
import com.dormeno.semerkandtakvimi.ui.activity.ReminderActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.WakeLockUtility;

public class AlarmReceiver extends BroadcastReceiver {

    private static String TAG = "AlarmReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Held so the device stays awake while alarms are rescheduled; each return below releases
        // it first.
        WakeLockUtility.acquire(context);
        LogUtility.i(TAG, "onReceive", intent == null ? null : intent.getAction());

        if (!DataProvider.hasDataOfCurrentLocation()) {
            WakeLockUtility.release();
            return;
        }

        if (intent == null || intent.getAction() == null) {
            // An intent without action is treated like a reschedule request rather than ignored.
            ReminderManager.setNextReminderAlarm();
            if (PreferenceManager.isSilentModeOnCuma()) {
                CalendarAlarmManager.setNextAlarmOfCuma();
            }
            WakeLockUtility.release();
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            LogUtility.i(TAG, "setNextReminderAlarm");
            ReminderManager.setNextReminderAlarm();
            if (PreferenceManager.isSilentModeOnCuma()) {
                CalendarAlarmManager.setNextAlarmOfCuma();
            }
        }

        if (intent.getAction().equals(ReminderManager.REMINDER)) {
            // A missing reminderId falls back to 0; an unknown id gives null and fires nothing,
            // but the next alarm is still scheduled.
            Reminder reminder = ReminderManager.getReminder(intent.getIntExtra("reminderId", 0));
            if (reminder != null) {
                fireAlarm(context, reminder);
            }
            // Runs whether or not the reminder existed, so the alarm chain continues.
            ReminderManager.setNextReminderAlarm();
        }

        if (intent.getAction().equals(CalendarAlarmManager.CUMA_ALARM)) {
            int currentDay = intent.getIntExtra(PreferenceType.LAST_FRIDAY_OF_YEAR.getString(), 0);
            int lastFriday = PreferenceManager.getLastFridayOfYear();
            // Comparing with the stored day keeps a second delivery on the same day from silencing
            // again.
            if (currentDay != lastFriday) {
                // Stores today's day of the year, so a repeat delivery today finds it equal and is
                // skipped.
                PreferenceManager.setLastFridayOfYear(CalendarUtility.getDayOfYear());
                // The setting is in minutes and is converted to milliseconds: 30 minutes gives 30
                // * 60 * 1000 = 1,800,000.
                SilentManager.silence(PreferenceManager.getSilentModeTimeOfCuma() * 60 * 1000);
                CalendarAlarmManager.setNextAlarmOfCuma();
            }
        }

        WakeLockUtility.release();
    }

    private void fireAlarm(Context context, Reminder reminder) {
        reminder.getName();
        reminder.getTime().getStringFormat(true);
        CalendarUtility.getHour();
        CalendarUtility.getMinute();
        CalendarUtility.getSecond();
        LogUtility.i(TAG, "onReceive REMINDER:", reminder.toString());

        // Only prayer-time reminders silence the phone, and only when that setting is enabled.
        if (reminder.isSalaatTimeReminder() && PreferenceManager.isSilentModeOnSalaatTimes()) {
            SilentManager.silence(PreferenceManager.getSilentModeTime() * 60 * 1000);
        }

        // An inactive reminder can still silence the phone above but opens no screen.
        if (reminder.isActive()) {
            Intent reminderIntent = new Intent(context, ReminderActivity.class);
            reminderIntent.putExtra("reminderId", reminder.getId().intValue());
            // Starting an activity from a receiver context needs this new-task flag.
            reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(reminderIntent);
        }
    }
}
