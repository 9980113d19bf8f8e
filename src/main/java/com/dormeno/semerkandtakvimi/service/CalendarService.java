package com.dormeno.semerkandtakvimi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dormeno.semerkandtakvimi.utility.LogUtility;

/** The app's long-running service: keeps the calendar's notification and widgets up to date. */
public class CalendarService extends Service {

    private static final String TAG = "CalendarService";

    public static void start(Context context) {
        context.startService(new Intent(context, CalendarService.class));
    }

    public static void start(Context context, String action) {
        context.startService(new Intent(context, CalendarService.class).setAction(action));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtility.i(TAG, "onStartCommand", intent == null ? null : intent.getAction());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
