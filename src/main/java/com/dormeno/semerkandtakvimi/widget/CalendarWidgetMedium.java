/*
 * Keeps instances of this widget type drawn by passing each widget id to WidgetManager. onEnabled
 * gathers the ids itself, so widgets draw as soon as the first instance is placed rather than
 * waiting for a scheduled update.
 */
package com.dormeno.semerkandtakvimi.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import com.dormeno.semerkandtakvimi.manager.WidgetManager;

public class CalendarWidgetMedium extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] widgetIdArray) {
        // An empty id array draws nothing, and each id is redrawn on its own.
        for (int widgetId : widgetIdArray) {
            WidgetManager.updateCalendarWidgetMedium(context, appWidgetManager, widgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ComponentName componentName = new ComponentName(context, CalendarWidgetMedium.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // onEnabled receives no ids, so they are fetched for this provider class.
        int[] widgetIdArray = appWidgetManager.getAppWidgetIds(componentName);
        onUpdate(context, appWidgetManager, widgetIdArray);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
