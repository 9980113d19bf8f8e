/*
 * Builds the download progress notification for DownloadService and hands it to the base class to
 * post. The status code picks the bar style: 0 shows an indeterminate bar with a cancel button, 1
 * a percentage bar with a cancel button, 2 a percentage bar with no button, and any other code no
 * bar at all. The cancel button sends the CANCEL_DOWNLOAD action back to the service.
 */
package com.dormeno.semerkandtakvimi.notification;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.service.DownloadService;

public class ProgressNotification extends ProgressNotificationBase {

    /**
     * Progress values are therefore percentages; a progress of 40 fills the bar to 40 of 100.
     */
    private int MAX_VALUE = 100;

    @Override
    public synchronized void update(int downloadStatus, String title, String message, int progress) {
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
                .setColor(ContextCompat.getColor(service, R.color.colorAccent))
                .setAutoCancel(false)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.notification)
                .setTicker(App.getName())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true);

        if (downloadStatus == 0) {
            builder.setProgress(0,0, true);
            builder.addAction(0, service.getString(R.string.cancel), getCancelingPendingIntent());
        }

        if (downloadStatus == 1) {
            builder.setProgress(MAX_VALUE, progress, false);
            Intent yesReceive = new Intent(service, DownloadService.class);
            yesReceive.setAction("CANCEL_DOWNLOAD");
            builder.addAction(0, service.getString(R.string.cancel), getCancelingPendingIntent());
        }

        if (downloadStatus == 2) {
            builder.setProgress(MAX_VALUE, progress, false);
        }

        // The base class posts under a fixed id, so each call replaces the previous progress
        // notification.
        send(builder.build());
    }

    private PendingIntent getCancelingPendingIntent() {
        Intent intentCancel = new Intent(service, DownloadService.class);
        intentCancel.setAction("CANCEL_DOWNLOAD");
        // The request code is the current time truncated to int, so each built button gets its own
        // request code.
        return PendingIntent.getService(
                service,  (int) System.currentTimeMillis(), intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
