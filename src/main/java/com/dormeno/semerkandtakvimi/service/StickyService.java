package com.dormeno.semerkandtakvimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dormeno.semerkandtakvimi.utility.NotificationUtils;

/** Runs while the e-book reader is open; when the app is swiped away it takes the reader's notification with it. */
public class StickyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationUtils.cancelNotification(this);
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
