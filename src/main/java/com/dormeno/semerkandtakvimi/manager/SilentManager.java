/*
 * Switches the phone's ringer to the silent mode chosen in preferences and schedules
 * RingerModeReceiver to run after the given number of milliseconds. The receiver is given the
 * ringer mode that was active before the switch.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.receiver.RingerModeReceiver;

import java.util.Calendar;

public class SilentManager {
    public static void silence(long silenceDuration){
        //without notification policy access the ringer mode can't be changed
        if(PermissionManager.hasNotificationPolicy() == false) return;

        //find current volume mode
        Context context = App.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolumeMode = audioManager.getRingerMode();

        // Skips when the phone is already in the preferred mode or fully silent, so no new alarm
        // is set and an earlier pending one keeps its saved mode. Example: ringer normal,
        // preference vibrate and duration 600000 set vibrate now and schedule the receiver ten
        // minutes later with normal as ringerMode.
        if(currentVolumeMode != PreferenceManager.getSilentMode() && currentVolumeMode != AudioManager.RINGER_MODE_SILENT){
            try {
                audioManager.setRingerMode(PreferenceManager.getSilentMode());
                Intent finishIntent = new Intent(context, RingerModeReceiver.class);
                finishIntent.putExtra("ringerMode", currentVolumeMode);
                // Request code 1 keeps this PendingIntent apart from the reminder alarm's request
                // code 0.
                PendingIntent ringerModeReceiver = PendingIntent.getBroadcast(context, 1, finishIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                CalendarAlarmManager.setAlarm(Calendar.getInstance().getTimeInMillis() + silenceDuration, ringerModeReceiver);
            }catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
}
