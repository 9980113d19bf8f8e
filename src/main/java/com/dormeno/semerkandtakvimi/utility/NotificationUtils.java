/*
 * Shows and removes one ongoing, low-priority notification for a playing magazine issue. It is
 * built from a custom layout: the pause button sends a PAUSE or PLAY broadcast, and the body
 * reopens MainActivity. On Android 8 and later, createNotificationChannel must run before
 * createNotification, because a notification posted to a channel that does not exist is not shown.
 * The notification is posted at once without a cover, and Glide later fills the cover view and
 * posts it again under the same id.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Magazine;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;

public class NotificationUtils {
    /**
     * notify and the Glide target share this one id, so the cover update replaces the posted
     * notification instead of adding a second one.
     */
    public static final int NOTIFICATION_AUDIO = 1;
    public static final String NOTIFICATION_CHANNEL_ID = "notification";

    public static void createNotification(final Context context, final Magazine magazine, boolean isplaying) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_epub);

        remoteViews.setTextViewText(R.id.title, context.getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.author, "");
        remoteViews.setTextViewText(R.id.issue_info, magazine.getMagazineTypeName() + " "
                + CalendarUtility.getMonthName(magazine.getMonth()) + " "
                + magazine.getYear());

        remoteViews.setViewVisibility(R.id.next, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.previous, View.INVISIBLE);

        // While playing, the button shows the pause icon and sends the PAUSE action; otherwise it
        // shows the next icon and sends PLAY, so the notification has to be built again to change
        // state.
        remoteViews.setImageViewResource(R.id.pause, isplaying ? R.drawable.pause : R.drawable.next);
        remoteViews.setOnClickPendingIntent(R.id.pause, PendingIntent.getBroadcast(context, 0, new Intent(isplaying ? "com.dormeno.semerkanddergisi.activity.EpubActivity.PAUSE" : "com.dormeno.semerkanddergisi.activity.EpubActivity.PLAY"), 0));

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping anywhere on the layout starts MainActivity with the launcher action and
        // category, as the home screen icon does; FLAG_UPDATE_CURRENT lets a repeated call reuse
        // the existing PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.root_layout, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(false)
                .setCustomContentView(remoteViews)
                .setSmallIcon(R.drawable.notification)
                .setTicker(context.getString(R.string.app_name))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .build();

        // The target keeps the views and the built notification; when the bitmap arrives it sets
        // it on R.id.cover and notifies again under NOTIFICATION_AUDIO.
        NotificationTarget notificationTarget = new NotificationTarget(context, R.id.cover, remoteViews, notification, NOTIFICATION_AUDIO);
        Glide.with(context)
                .asBitmap()
                .load(App.getWebServiceUrl() + magazine.getCoverImage())
                .into(notificationTarget);

        notificationManager.notify(NOTIFICATION_AUDIO, notification);
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only NOTIFICATION_AUDIO.
        notificationManager.cancelAll();
    }

    public static void createNotificationChannel(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
        // The channel is created only when absent, so later calls keep the settings of the first
        // one.
        if (mChannel == null) {
            mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}
