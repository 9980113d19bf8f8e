/*
 * Stores user reminders in the database and keeps at most one broadcast alarm pending, for
 * whichever active reminder fires next. setNextReminderAlarm drives the cycle: it cancels the
 * pending alarm, then getNextReminder scans active reminders for the earliest time after now
 * across day offsets 0 and 1. setReminderAlarm then schedules AlarmReceiver with that reminder's
 * id. Writes run in single-row transactions whose failures are logged rather than thrown, and
 * addDefaultReminders seeds fourteen built-in entries.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.calendar.Time;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.receiver.AlarmReceiver;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.util.ArrayList;
import java.util.List;

public class ReminderManager
{
    public static final String REMINDER = "Reminder";
    /**
     * Overwritten by every getNextReminder call, so it holds only the result of the latest scan.
     */
    private static List<Reminder> reminders;
    private static String TAG = "ReminderManager";
    public static final String CUMA_REMINDER = "Cuma Reminder";

    /**
     * Pairs a reminder with the day offset that was passed to getTime to reach a firing time after
     * now.
     */
    public static class ReminderPayload {
        public Reminder reminder;
        public int dayDiff;
    }

    public static ReminderPayload getNextReminder() {
        reminders = getActiveReminders();
        if(reminders == null)
            return null;

        ReminderPayload nextReminderPayload = null;

        long currentTimeMilisInstant = new Time().getTimeInMillis();
        //Find the next reminder time which is greater than current instant
        List<ReminderPayload> nextReminders = new ArrayList<>();

        // The outer loop is the day offset, so one reminder can contribute two candidates, one per
        // offset, when both of its times lie after now.
        for(int i=0; i<2; i++)
            for(Reminder reminder : reminders){
                if(reminder.getTime(i).getTimeInMillis() > currentTimeMilisInstant){
                    ReminderPayload reminderPayload = new ReminderPayload();
                    reminderPayload.reminder = reminder;
                    reminderPayload.dayDiff = i;
                    nextReminders.add(reminderPayload);
                }
            }
        if(nextReminders.size() == 0) //There's no more reminder remaining
            return null;

        //Find the next one of these
        nextReminderPayload = nextReminders.get(0);
        // Keeps the earliest time. The comparison is strict, so on a tie the candidate added first
        // wins: offset 0 before offset 1, then database order within an offset. Example:
        // candidates at 12:00, 09:30 and 09:30, in that order, end with the first 09:30 one.
        long nextReminderTimeInMilis = nextReminderPayload.reminder.getTime(nextReminderPayload.dayDiff).getTimeInMillis();
        for(ReminderPayload reminderPayload : nextReminders){
            if(reminderPayload.reminder.getTime(reminderPayload.dayDiff).getTimeInMillis() < nextReminderTimeInMilis)
            {
                nextReminderTimeInMilis = reminderPayload.reminder.getTime(reminderPayload.dayDiff).getTimeInMillis();
                nextReminderPayload = reminderPayload;
                LogUtility.i(TAG, "NEXT REMİNDER: " + reminderPayload.reminder.toString());
            }
        }

        return nextReminderPayload;
    }

    public static List<Reminder> getReminders() {
        return new Select().from(Reminder.class).execute();
    }
    public static List<Reminder> getActiveReminders() {
        // IsActive=1 limits the result to enabled reminders, and getNextReminder considers only
        // these.
        return new Select().from(Reminder.class).where("IsActive=1").execute();
    }
    public static boolean hasActiveReminder() {
        return getActiveReminders().size() > 0;
    }

    public static Reminder getReminder(int id) {
        return new Select().from(Reminder.class).where("Id=?", id).executeSingle();
    }

    public static boolean hasReminder(String name) {
        List<Reminder> reminders = new Select().from(Reminder.class).where("Name=?", name).execute();
        return reminders.size()>0;
    }

    /**
     * On failure the transaction ends without being marked successful, so the save is rolled back.
     * The exception is logged and reported to Crashlytics instead of reaching the caller.
     */
    public static void addReminder(Reminder reminder) {
        ActiveAndroid.beginTransaction();
        try {
            reminder.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtility.i(TAG, "Error: " + ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Uses the same transaction pattern as addReminder, but failures are only logged.
     */
    public static void removeReminder(int id){
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Reminder.class).where("Id=?", id).execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtility.i(TAG, "Error: " + ex.getMessage());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Each entry is saved through its own addReminder call, so one failing save does not stop the
     * rest. Nothing here checks for rows that already exist, so calling it again adds every entry
     * a second time.
     */
    public static void addDefaultReminders() {

        Context context = App.getContext();
        addReminder(Reminder.create(context.getString(R.string.fajr_time),0,0, false,true, "ezan_son", false));
        addReminder(Reminder.create(context.getString(R.string.subuh_azan),1, - 60, true, true, "ezan_son", false));
        addReminder(Reminder.create(context.getString(R.string.tulu_time),1,0, false,true, "ringtone1", false));
        addReminder(Reminder.create(context.getString(R.string.zuhr_azan),2,0, true,true, "ezan_son", false));
        addReminder(Reminder.create(context.getString(R.string.asr_azan),3,0, true,true, "ezan_son", false));
        addReminder(Reminder.create(context.getString(R.string.maghrib_azan),4,0, true,true, "ezan_son", false));
        addReminder(Reminder.create(context.getString(R.string.isha_azan),5,0, true,true, "ezan_son", false));
        addReminder(Reminder.create(context.getString(R.string.before_fajr),0, - 60,true, true, "ringtone1", false));
        addReminder(Reminder.create(context.getString(R.string.before_subuh),0, -75, false,true, "ringtone1", false));
        addReminder(Reminder.create(context.getString(R.string.before_tulu),1, - 30,true, true, "ringtone1", false));
        addReminder(Reminder.create(context.getString(R.string.before_zuhr),2, -45, true,true, "ringtone1", false));
        addReminder(Reminder.create(context.getString(R.string.before_asr),3, -45,true, true, "ringtone1", false));
        addReminder(Reminder.create(context.getString(R.string.before_maghrib),4, -45,true, true, "ringtone1", false));
        addReminder(Reminder.create(context.getString(R.string.before_isha),5, -45,true, true, "ringtone1", false));
    }

    /**
     * Cancelling first means no earlier alarm is left to fire when no reminder remains.
     */
    public static void setNextReminderAlarm(){
        cancelReminderAlarm();
        ReminderPayload payload = getNextReminder();
        if(payload != null)
        {
            LogUtility.i(TAG, "Next reminder: " + payload.toString());
            setReminderAlarm(payload);
        }
        else
            LogUtility.i(TAG, "Next reminder: Null");
    }

    public static void setReminderAlarm(ReminderPayload reminderPayload){

        // getId() must be non-null, so the reminder has to be saved before it is scheduled.
        int reminderId = reminderPayload.reminder.getId().intValue();
        LogUtility.i(TAG, "setAlarm reminderId: " + reminderId);

        Context context = App.getContext();
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction(REMINDER);
        alarmIntent.putExtra("reminderId", reminderId);

        // Request code 0, action REMINDER and target AlarmReceiver match the intent built in
        // cancelReminderAlarm. Android ignores extras when matching, so this is the same
        // PendingIntent that cancel targets, and FLAG_UPDATE_CURRENT swaps in the new reminderId.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        CalendarAlarmManager.setAlarm(reminderPayload.reminder.getTime(reminderPayload.dayDiff).getTimeInMillis(), pendingIntent);
    }

    public static void cancelReminderAlarm(){
        Context context = App.getContext();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(REMINDER);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        manager.cancel(operation);
        // Cancels the PendingIntent itself as well as the alarm, so the next getBroadcast builds a
        // fresh one with the current extras.
        operation.cancel();
    }
}
