/*
 * Redraws every placed instance of the five calendar widget types. The widgets show today's six
 * salaat times with the current or next one highlighted, the location name and the time left to
 * the next salaat. update refreshes DataProvider and recomputes the shared static salaatTimes and
 * currentSalaatTimeId before visiting each widget type. Each per-widget method reads those
 * statics, so calling one on its own uses whatever values they last held. Every widget opens
 * MainActivity when tapped, and each method falls back to only that click handler when no times
 * are loaded.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;
import com.dormeno.semerkandtakvimi.widget.CalendarWidgetLarge;
import com.dormeno.semerkandtakvimi.widget.CalendarWidgetMedium;
import com.dormeno.semerkandtakvimi.widget.CalendarWidgetNotification;
import com.dormeno.semerkandtakvimi.widget.CalendarWidgetSmall;
import com.dormeno.semerkandtakvimi.widget.CalendarWidgetWhite;

public class WidgetManager {

    private static int darkGray =  Color.parseColor("#272425");
    private static int colorWhite = Color.parseColor("#ffffff");

    /**
     * Set when the class loads and again on each update; the preference picks the next salaat
     * instead of the current one. The id is appended to view names, so it must lie between 0 and
     * salaatTimesCount - 1.
     */
    private static int currentSalaatTimeId = PreferenceManager.isNextSalaatTimeHighlighted() ? CalendarUtility.getNextSalaatTimeId():CalendarUtility.getCurrentSalaatTimeId();
    /**
     * Null when DataProvider had no times at class load; the widget methods then skip all
     * time-related content.
     */
    private static String[] salaatTimes = DataProvider.getSalaatTime() != null ? DataProvider.getSalaatTime().getTimesAsString(PreferenceManager.is12Hour()):null;
    /**
     * Each layout has six rows with view names suffixed 0 to 5, and salaatTimes must hold at least
     * this many entries.
     */
    private static final int salaatTimesCount = 6;

    public static void update(Context context){
        // Without data for the current location nothing is redrawn, and the statics keep their old
        // values.
        if(!DataProvider.hasDataOfCurrentLocation())//No data for the current location
            return;

        // Must run before getSalaatTime is read, so the times come from freshly updated data.
        DataProvider.update();
        salaatTimes = DataProvider.getSalaatTime().getTimesAsString(PreferenceManager.is12Hour());

        currentSalaatTimeId = PreferenceManager.isNextSalaatTimeHighlighted() ? CalendarUtility.getNextSalaatTimeId():CalendarUtility.getCurrentSalaatTimeId();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Each widget class is queried separately; a type with no placed instances returns an
        // empty array and is skipped.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetNotification.class));
        for (int appWidgetId : appWidgetIds) {
            updateCalendarWhiteNotification(context, appWidgetManager, appWidgetId);
        }

        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetWhite.class));
        for (int appWidgetId : appWidgetIds) {
            updateCalendarWhiteWidget(context, appWidgetManager, appWidgetId);
        }

        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetLarge.class));
        for (int appWidgetId : appWidgetIds) {
            updateCalendarWidgetLarge(context, appWidgetManager, appWidgetId);
        }

        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetMedium.class));
        for (int appWidgetId : appWidgetIds) {
            updateCalendarWidgetMedium(context, appWidgetManager, appWidgetId);
        }

        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetSmall.class));
        for (int appWidgetId : appWidgetIds) {
            updateCalendarWidgetSmall(context, appWidgetManager, appWidgetId);
        }

    }

    public static void updateCalendarWhiteNotification(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_notification);
        // Attached before the null check, so even a widget without times opens the app.
        remoteViews.setOnClickPendingIntent(R.id.widget, getPendingIntent(context));

        if(salaatTimes == null){
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // Resets all rows to white before highlighting one. The widget host can reapply these
        // actions to views it already shows, and without the reset the previous highlight could
        // remain.
        for(int i=0; i<salaatTimesCount ; i++) {

            int salaatNameTextViewId = ViewUtility.getViewResourceId("textview_salaat_name_" + i);
            remoteViews.setTextColor(salaatNameTextViewId, colorWhite);

            int salaatTimeTextViewId = ViewUtility.getViewResourceId("textview_salaat_time_" + i);
            remoteViews.setTextColor(salaatTimeTextViewId, colorWhite);
        }

        for(int i=0; i<salaatTimesCount ; i++) {
            int salaatTimeTextViewId = ViewUtility.getViewResourceId("textview_salaat_time_" + i);
            remoteViews.setTextViewText(salaatTimeTextViewId, salaatTimes[i]);
        }

        // This notification layout inverts the colors of the others: rows are white and the
        // highlighted row is dark gray.
        int salaatNameTextViewId = ViewUtility.getViewResourceId("textview_salaat_name_" + currentSalaatTimeId);
        remoteViews.setTextColor(salaatNameTextViewId, darkGray);

        int salaatTimeTextViewId = ViewUtility.getViewResourceId("textview_salaat_time_" + currentSalaatTimeId);
        remoteViews.setTextColor(salaatTimeTextViewId, darkGray);

        remoteViews.setTextViewText(R.id.textview_location, LocationManager.getCurrentLocationName().toUpperCase());
        // Here the label and the remaining time share one text view, whereas the white and large
        // layouts use two.
        remoteViews.setTextViewText(R.id.textview_remaining_time_label, CalendarUtility.getNextSalaatTimeName() + " VAKTİNE: " + CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
    public static void updateCalendarWhiteWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_white);
        remoteViews.setOnClickPendingIntent(R.id.widget, getPendingIntent(context));

        if(salaatTimes == null){
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // Default state: dark gray text and no row background (resource 0 clears it), undoing any
        // earlier highlight.
        for(int i=0; i<salaatTimesCount ; i++) {

            int salaatNameTextViewId = ViewUtility.getViewResourceId("salaat_name" + i);
            remoteViews.setTextColor(salaatNameTextViewId, darkGray);

            int seperatorId = ViewUtility.getViewResourceId("seperator" + i);
            remoteViews.setTextColor(seperatorId, darkGray);

            int salaatTimeTextViewId = ViewUtility.getViewResourceId("salaat_time" + i);
            remoteViews.setTextColor(salaatTimeTextViewId, darkGray);

            int salaatTimeLinearViewId = ViewUtility.getViewResourceId("salaat_time_linear" + i);
            remoteViews.setInt(salaatTimeLinearViewId, "setBackgroundResource", 0);
        }

        for(int i=0; i<salaatTimesCount ; i++) {
            int salaatTimeTextViewId = ViewUtility.getViewResourceId("salaat_time" + i);
            remoteViews.setTextViewText(salaatTimeTextViewId, salaatTimes[i]);
        }

        int salaatNameTextViewId = ViewUtility.getViewResourceId("salaat_name" + currentSalaatTimeId);
        remoteViews.setTextColor(salaatNameTextViewId, colorWhite);

        int seperatorId = ViewUtility.getViewResourceId("seperator" + currentSalaatTimeId);
        remoteViews.setTextColor(seperatorId, colorWhite);

        int salaatTimeTextViewId = ViewUtility.getViewResourceId("salaat_time" + currentSalaatTimeId);
        remoteViews.setTextColor(salaatTimeTextViewId, colorWhite);

        // The highlighted row gets white text over the salaat_time_view_bg drawable.
        int salaatTimeLinearViewId = ViewUtility.getViewResourceId("salaat_time_linear" + currentSalaatTimeId);
        remoteViews.setInt(salaatTimeLinearViewId, "setBackgroundResource", R.drawable.salaat_time_view_bg);

        remoteViews.setTextViewText(R.id.textview_location, LocationManager.getCurrentLocationName().toUpperCase());
        remoteViews.setTextViewText(R.id.textview_remaining_time_label, CalendarUtility.getNextSalaatTimeName() + " VAKTİNE");
        remoteViews.setTextViewText(R.id.textview_remaining_time, CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Same drawing as updateCalendarWhiteWidget, except that the time texts are filled last. The
     * order does not change the result, because text and color are separate actions on each view.
     */
    public static void updateCalendarWidgetLarge(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_large);
        remoteViews.setOnClickPendingIntent(R.id.widget, getPendingIntent(context));

        if(salaatTimes == null){
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        for(int i=0; i<salaatTimesCount ; i++) {
            int salaatNameTextViewId = ViewUtility.getViewResourceId("salaat_name" + i);
            remoteViews.setTextColor(salaatNameTextViewId, darkGray);

            int seperatorId = ViewUtility.getViewResourceId("seperator" + i);
            remoteViews.setTextColor(seperatorId, darkGray);

            int salaatTimeTextViewId = ViewUtility.getViewResourceId("salaat_time" + i);
            remoteViews.setTextColor(salaatTimeTextViewId, darkGray);

            int salaatTimeLinearViewId = ViewUtility.getViewResourceId("salaat_time_linear" + i);
            remoteViews.setInt(salaatTimeLinearViewId, "setBackgroundResource", 0);
        }

        int salaatNameTextViewId = ViewUtility.getViewResourceId("salaat_name" + currentSalaatTimeId);
        remoteViews.setTextColor(salaatNameTextViewId, colorWhite);

        int seperatorId = ViewUtility.getViewResourceId("seperator" + currentSalaatTimeId);
        remoteViews.setTextColor(seperatorId, colorWhite);

        int salaatTimeTextViewId = ViewUtility.getViewResourceId("salaat_time" + currentSalaatTimeId);
        remoteViews.setTextColor(salaatTimeTextViewId, colorWhite);

        int salaatTimeLinearViewId = ViewUtility.getViewResourceId("salaat_time_linear" + currentSalaatTimeId);
        remoteViews.setInt(salaatTimeLinearViewId, "setBackgroundResource", R.drawable.salaat_time_view_bg);

        remoteViews.setTextViewText(R.id.textview_location, LocationManager.getCurrentLocationName().toUpperCase());
        remoteViews.setTextViewText(R.id.textview_remaining_time_label, CalendarUtility.getNextSalaatTimeName() + " VAKTİNE");
        remoteViews.setTextViewText(R.id.textview_remaining_time, CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));

        for(int i=0; i<salaatTimesCount ; i++) {
            salaatTimeTextViewId = ViewUtility.getViewResourceId("salaat_time" + i);
            remoteViews.setTextViewText(salaatTimeTextViewId, salaatTimes[i]);
        }

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
    public static void updateCalendarWidgetMedium(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_medium);
        remoteViews.setOnClickPendingIntent(R.id.widget, getPendingIntent(context));

        if(salaatTimes == null){
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // Medium and small layouts show only the next salaat name and the remaining time; the
        // newline puts VAKTİNE on its own line.
        remoteViews.setTextViewText(R.id.textview_remaining_time_label, CalendarUtility.getNextSalaatTimeName() + "\nVAKTİNE");
        remoteViews.setTextViewText(R.id.textview_remaining_time, CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
    public static void updateCalendarWidgetSmall(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_small);
        remoteViews.setOnClickPendingIntent(R.id.widget, getPendingIntent(context));

        if(salaatTimes == null){
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        remoteViews.setTextViewText(R.id.textview_remaining_time_label, CalendarUtility.getNextSalaatTimeName() + "\nVAKTİNE");
        remoteViews.setTextViewText(R.id.textview_remaining_time, CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    public static PendingIntent getPendingIntent(Context context) {
        Intent calendarIntent = new Intent(context, MainActivity.class);
        // The request code is the current time cast to int, which keeps its low 32 bits and
        // usually differs between calls. Each widget therefore gets its own PendingIntent rather
        // than updating one shared entry.
        return PendingIntent.getActivity(context, (int)System.currentTimeMillis(), calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }
}
