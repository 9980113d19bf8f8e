/*
 * Schedules and cancels alarms that fire AlarmReceiver broadcasts, including a Friday alarm set
 * fifteen minutes before the Zuhr time. setAlarm chooses the scheduling call by platform level,
 * and uses an alarm clock when the forceAlarm preference is on. The static context is the
 * application context taken from App when the class loads.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.receiver.AlarmReceiver;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.util.Calendar;

public class CalendarAlarmManager {

    public static final String ALARM = "Alarm";
    public static final String CUMA_ALARM = "Cuma Alarm";

    private static Context context = App.getContext();
    private static String TAG = CalendarAlarmManager.class.getSimpleName();

    public static void setAlarm(long alarmTimeInMillis, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setAlarmClock needs API 21. Otherwise API 23 and up use setExactAndAllowWhileIdle so the
        // alarm fires in Doze, API 19 uses setExact, and older devices use set, which was exact
        // before API 19.
        if (PreferenceManager.forceAlarm() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTimeInMillis, pendingIntent), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
        }
    }

    public static void cancelAlarm(PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent itself means a later lookup with the same request code and
        // intent builds a fresh one.
        pendingIntent.cancel();
    }

    public static void setNextAlarmOfCuma() {
        Calendar now = Calendar.getInstance();
        SalaatTime salaatTimes;
        // Today's times are used only when it is Friday, Zuhr has not passed yet, and today's day
        // of year differs from the stored last Friday. Otherwise the next Friday's times are
        // fetched.
        if (CalendarUtility.isFriday() && now.before(DataProvider.getSalaatTime().getZuhr().getCalendar()) && CalendarUtility.getDayOfYear() != PreferenceManager.getLastFridayOfYear()) {
            salaatTimes = DataProvider.getSalaatTime();
        } else {
            salaatTimes = DataProvider.getSalaatTimesOfNextFriday();
        }

        if (salaatTimes == null) {
            return;
        }
        LogUtility.i(TAG, "salaatTimes", salaatTimes.toString());

        // 15 * 60 * 1000 is 900000 ms, so a Zuhr at 13:10 gives an alarm at 12:55. The Friday's
        // day of year travels in the intent extra.
        setAlarm(salaatTimes.getZuhr().getTimeInMillis() - 15 * 60 * 1000, getPendingIntentOfCuma(salaatTimes.getDayOfYear()));
    }

    public static void cancelAlarmOfCuma() {
        // The extra value does not matter here: PendingIntent matching ignores extras, so request
        // code 5 and the action find the scheduled intent.
        cancelAlarm(getPendingIntentOfCuma(0));
        PreferenceManager.setLastFridayOfYear(0);
    }

    private static PendingIntent getPendingIntentOfCuma(int fridayOfYear) {
        final int FRIDAY_ALARM_REQUEST_CODE = 5;

        Intent alarm = new Intent(context, AlarmReceiver.class);
        alarm.setAction(CUMA_ALARM);
        alarm.putExtra(PreferenceType.LAST_FRIDAY_OF_YEAR.getString(), fridayOfYear);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing match. Rescheduling therefore
        // reuses one PendingIntent, leaving a single Friday alarm pending.
        return PendingIntent.getBroadcast(context, FRIDAY_ALARM_REQUEST_CODE, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
