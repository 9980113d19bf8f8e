/*
 * Handles a broadcast by asking CalendarAlarmManager to set its next alarm and then an alarm at
 * the current time; nothing is read from the intent.
 */
package com.dormeno.semerkandtakvimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.util.Calendar;

//Listen to time change events and reschedule the alarms
public class TimeSetReceiver extends BroadcastReceiver {

    private static String TAG = LogUtility.makeLogTag(TimeSetReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        CalendarAlarmManager.setNextAlarm();
        // The time is read from the clock only after the broadcast arrives, as milliseconds since
        // the epoch.
        CalendarAlarmManager.setAlarm(Calendar.getInstance().getTimeInMillis());
    }
}
