/*
 * Builds a notification for a pushed message and posts it; tapping it opens MainActivity.
 * doInBackground builds the intent, PendingIntent and notification. onPostExecute, on the main
 * thread, makes sure the channel exists and then posts. A non-empty link is passed on its own;
 * otherwise the whole NotificationConfig goes along as an extra.
 */
package com.dormeno.semerkandtakvimi.async;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.NotificationConfig;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;

/** Shows a push message (FCMService) as a notification that opens MainActivity with it. */
public class AsyncNotification extends AsyncTask<Void, Void, Notification> {

    private static final String CHANNEL_ID = "com.dormeno.semerkandtakvimi.MESSAGES";
    private final Context context;
    private final NotificationConfig notificationConfig;

    public AsyncNotification(Context context, NotificationConfig notificationConfig) {
        this.context = context;
        this.notificationConfig = notificationConfig;
    }

    @Override
    protected Notification doInBackground(Void... params) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP brings
        // back a running MainActivity instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (notificationConfig.link != null && !notificationConfig.link.isEmpty()) {
            intent.putExtra("Link", notificationConfig.link);
        } else {
            intent.putExtra("notification_config", notificationConfig);
        }
        // Each notification gets its own request code, so FLAG_UPDATE_CURRENT does not overwrite
        // the extras of earlier notifications that are still shown.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(notificationConfig.getTitle())
                .setContentText(notificationConfig.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationConfig.getMessage()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
    }

    @Override
    protected void onPostExecute(Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, the channel must exist before notify; it is created only the first
        // time it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Bildirimler", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The time-based id gives each message its own notification instead of replacing the
        // previous one.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }
}
