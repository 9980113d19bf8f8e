/*
 * Started service that runs a once-a-minute tick on its own background thread. The tick detects a
 * change of day, reloads data and posts a "Midnight" event through EventBus, then updates the
 * widgets and shows or removes the foreground notification. Each start re-arms the next reminder
 * and, if enabled, the Cuma silent-mode alarm, then restarts the tick.
 */
package com.dormeno.semerkandtakvimi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.manager.NotificationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.manager.WidgetManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import org.greenrobot.eventbus.EventBus;

/** The app's long-running service: keeps the calendar's notification and widgets up to date. */
public class CalendarService extends Service {

    private static final String TAG = "CalendarService";
    private static final int NOTIFICATION_ID = 2;
    private static final long MINUTE = 60 * 1000;

    /**
     * The thread and handler live from onCreate to onDestroy; all tick and alarm work is queued on
     * this single thread.
     */
    private HandlerThread thread;
    private Handler handler;
    /**
     * Holds the day of year the tick last saw. It is set in onCreate, so the first tick does not
     * count as a day change.
     */
    private int dayOfYear;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (dayOfYear != CalendarUtility.getDayOfYear()) {
                dayOfYear = CalendarUtility.getDayOfYear();
                // Data is reloaded on the background thread before the event is posted, and the
                // event itself is delivered on the main thread.
                DataProvider.update();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("Midnight");
                    }
                });
            }
            WidgetManager.update(CalendarService.this);
            showNotification();
            // Aligns the next run to the next whole minute: at 42.3 s into a minute the delay is
            // 60000 - 42300 = 17700 ms.
            handler.postDelayed(this, MINUTE - System.currentTimeMillis() % MINUTE);
        }
    };

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String action) {
        Intent intent = new Intent(context, CalendarService.class).setAction(action);
        // A foreground start is used only when a notification will be shown, since such a start
        // must be followed by startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasNotification()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static boolean hasNotification() {
        return PreferenceManager.hasNotification() && DataProvider.hasDataOfCurrentLocation();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dayOfYear = CalendarUtility.getDayOfYear();
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart delivers a null intent, so the action is read only when an intent
        // exists.
        String action = intent == null ? null : intent.getAction();
        LogUtility.i(TAG, "onStartCommand", action);
        // on O+ a foreground start must reach startForeground at once
        if (hasNotification()) {
            startForeground(NOTIFICATION_ID, NotificationManager.create(this, R.drawable.notification));
        }
        // Posted before the tick on the same looper, so reminders are re-armed before the first
        // tick runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!DataProvider.hasDataOfCurrentLocation()) return;
                ReminderManager.setNextReminderAlarm();
                if (PreferenceManager.isSilentModeOnCuma()) CalendarAlarmManager.setNextAlarmOfCuma();
            }
        });
        // (re)starting the tick redoes the notification (NOTIFICATION_ACTION) and the widgets at once
        handler.removeCallbacks(tick);
        // Together with the removal above, only one tick chain runs, however often the service is
        // started.
        handler.post(tick);
        return START_STICKY;
    }

    private void showNotification() {
        if (hasNotification()) {
            startForeground(NOTIFICATION_ID, NotificationManager.create(this, R.drawable.notification));
        } else {
            // When notifications are off or the current location has no data, the service leaves
            // the foreground and drops the notification.
            stopForeground(true);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        thread.quit();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
