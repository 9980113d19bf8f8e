/*
 * Owns the single download notification of DownloadService: init records the service, looks up the
 * notification manager and, on Android O and later, creates the channel, so it must run before
 * update, send or stop. Subclasses build the notification and pass it to send, which decides from
 * service.isResuming() whether the service should run in the foreground and remembers that mode
 * for the next call. stop removes foreground state and the notification together.
 */
package com.dormeno.semerkandtakvimi.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.service.DownloadService;

public abstract class ProgressNotificationBase {

    static final String NOTIFICATION_CHANNEL_ID = "notification";
    /**
     * One fixed id means every update overwrites the same notification instead of stacking new
     * ones.
     */
    protected static final int NOTIFICATION_ID = 1;
    private static final int NOTIFY_MODE_BACKGROUND = 0;
    private static final int NOTIFY_MODE_FOREGROUND = 1;
    protected NotificationManager notificationManager;
    protected DownloadService service;
    boolean stopped;
    
    /**
     * Mode used by the last send; compared with the new mode to detect a switch from foreground to
     * background.
     */
    private int notifyMode = NOTIFY_MODE_BACKGROUND;

    public synchronized void init(DownloadService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    public synchronized void stop() {
        stopped = true;
        // True removes the notification along with foreground state; the explicit cancel also
        // covers the background posting path.
        service.stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public abstract void update(int downloadStatus, String title, String message, int progress);

    protected void send(Notification notification) {
        int notifyMode = NOTIFY_MODE_BACKGROUND;

        boolean foreground = service.isResuming();
        if (foreground) {
            notifyMode = NOTIFY_MODE_FOREGROUND;
        }
        if (this.notifyMode != notifyMode) {
            if (notifyMode == NOTIFY_MODE_BACKGROUND) {
                // False drops foreground state but leaves the notification on screen until it is
                // replaced below.
                service.stopForeground(false);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later every update goes through startForeground, so the service is promoted
            // again on each call.
            service.startForeground(NOTIFICATION_ID, notification);
        }
        else {
            if (foreground) {
                service.startForeground(NOTIFICATION_ID, notification);
            }
            else {
                // Below O a background update is only posted as a plain notification without
                // promoting the service.
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        this.notifyMode = notifyMode;
    }

    private void createNotificationChannel() {
        NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            // A channel that already exists is reused unchanged, so these settings apply only on
            // first creation.
            if (channel == null) {
                channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, service.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
    }
}
