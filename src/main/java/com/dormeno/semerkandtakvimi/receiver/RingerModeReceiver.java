/*
 * Applies the ringer mode passed in the intent extra, treating vibrate as vibrate and every other
 * value as normal. It does nothing without notification policy access.
 */
package com.dormeno.semerkandtakvimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dormeno.semerkandtakvimi.manager.PermissionManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

public class RingerModeReceiver extends BroadcastReceiver {

    private String TAG = RingerModeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without the extra the mode defaults to normal.
        int ringerMode = intent.getIntExtra("ringerMode", AudioManager.RINGER_MODE_NORMAL);
        LogUtility.i(TAG, "ringerMode", ringerMode);

        // Changing the ringer mode can require notification policy access, so the receiver returns
        // without it.
        if (!PermissionManager.hasNotificationPolicy()) {
            return;
        }

        CalendarUtility.getCurrentSalaatTime().getStringFormat(true);
        CalendarUtility.getHour();
        CalendarUtility.getMinute();
        CalendarUtility.getSecond();
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }
}
