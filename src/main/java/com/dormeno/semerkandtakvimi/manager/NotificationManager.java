/*
 * Builds the ongoing notification that shows today's prayer times, the location name, the next
 * time's label and a countdown in a custom RemoteViews layout. create registers the notification
 * channel on first use on Android O and later. It fills numbered text views found by resource
 * name, then highlights one row through setSalaatTimeTextViewColor. That method reads the view and
 * row count that create stores in static fields, so it must run after them. sendNotification
 * builds nothing itself; it starts CalendarService with the notification action.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.constant.ActionType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;

public class NotificationManager {

    /**
     * Row count from the latest create call; it bounds the color reset loop.
     */
    private static int length;
    private static RemoteViews notificationView;
    /**
     * Stays empty until createChannel runs on O or later. On older versions it stays empty, so
     * every create calls createChannel, which then only fetches the system service.
     */
    private static String CHANNEL_ID = "";
    private static String TAG = NotificationManager.class.getSimpleName();

    /**
     * The channel is high importance but has no lights, no badge and no sound, and is fully
     * visible on the lock screen.
     */
    private static void createChannel(Context context) {
        android.app.NotificationManager mNotificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The user-visible name of the channel.
        CharSequence name = "Namaz Vakitleri";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = "com.dormeno.semerkandtakvimi.SALAAT_TIMES";
            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    public static Notification create(Context context, int smallIcon) {
        if (CHANNEL_ID.isEmpty())
            createChannel(context);

        // Builds a new RemoteViews on each call and keeps it in a static field for
        // setSalaatTimeTextViewColor.
        notificationView = new RemoteViews(context.getPackageName(), R.layout.notification);

        // Times for the current year and day of year, formatted as 12- or 24-hour according to the
        // preference.
        String salaatTimes[] = DataProvider.getSalaatTime(CalendarUtility.getYear(), CalendarUtility.getDayOfYear()).getTimesAsString(PreferenceManager.is12Hour());

        String name;
        int id;

        length = salaatTimes.length;

        // Looks up each view by name, so the layout needs a matching id for every entry; index 2
        // writes to textview_salaat_time_2.
        for (int i = 0; i < length; i++) {
            name = "textview_salaat_time_" + i;
            id = ViewUtility.getViewResourceId(name);
            notificationView.setTextViewText(id, salaatTimes[i]);
        }

        notificationView.setTextViewText(R.id.textview_location, LocationManager.getCurrentLocationName().toUpperCase());
        // The label is the next time's name followed by a fixed suffix.
        notificationView.setTextViewText(R.id.textview_remaining_time_label, CalendarUtility.getNextSalaatTimeName() + " VAKTİNE");
        notificationView.setTextViewText(R.id.textview_remaining_time, CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));

        setSalaatTimeTextViewColor(Color.parseColor("#81ecee"));

        PendingIntent pendingIntent;
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call update the same PendingIntent.
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.root, pendingIntent);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(false)
                .setCustomContentView(notificationView)
                .setSmallIcon(smallIcon)
                .setTicker(App.getName())
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true).build();
        // Together with setOngoing, this flag keeps the notification from being cleared by the
        // user.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        return notification;
    }

    private static void setSalaatTimeTextViewColor(int color) {
        int normalColor = Color.parseColor("#ffffff");
        int salaatTimeId;

        // The preference chooses which row is highlighted: the next time or the current one.
        if (PreferenceManager.isNextSalaatTimeHighlighted())
            salaatTimeId = CalendarUtility.getNextSalaatTimeId();
        else
            salaatTimeId = CalendarUtility.getCurrentSalaatTimeId();

        // reset colors
        String name;
        int id;
        // Resets every name and time view to white first, so the row highlighted last time does
        // not stay colored.
        for (int i = 0; i < length; i++) {
            name = "textview_salaat_name_" + i;
            id = ViewUtility.getViewResourceId(name);
            notificationView.setTextColor(id, normalColor);

            name = "textview_salaat_time_" + i;
            id = ViewUtility.getViewResourceId(name);
            notificationView.setTextColor(id, normalColor);
        }

        name = "textview_salaat_name_" + salaatTimeId;
        id = ViewUtility.getViewResourceId(name);
        notificationView.setTextColor(id, color);

        name = "textview_salaat_time_" + salaatTimeId;
        id = ViewUtility.getViewResourceId(name);
        notificationView.setTextColor(id, color);
    }

    public static void sendNotification(Context context) {
        // A null context does nothing.
        if (context == null)
            return;

        CalendarService.start(context, ActionType.NOTIFICATION_ACTION.getString());
    }
}
