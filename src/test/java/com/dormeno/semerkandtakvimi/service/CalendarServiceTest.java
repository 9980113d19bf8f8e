/*
 * Robolectric tests of CalendarService's ongoing notification, its two home-screen widgets and the
 * alarms it sets again. MainActivity or a system broadcast asks for the service, and
 * runStartedService then creates and starts it as Android would. The notification's RemoteViews
 * are inflated into a throwaway FrameLayout, and widget views come from the shadow
 * AppWidgetManager. Text views are found by id name, so shown text and text colors can be compared
 * with DataProvider, CalendarUtility and the saved preferences.
 */
package com.dormeno.semerkandtakvimi.service;

import static com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragmentTest.alarms;
import static com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragmentTest.savePlaceWithFixedTomorrow;
import static com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragmentTest.tomorrowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Days;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.manager.NotificationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.widget.CalendarWidgetLarge;
import com.dormeno.semerkandtakvimi.widget.CalendarWidgetSmall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** CalendarService: the ongoing notification, the widgets, and the alarms set again after a boot or a time change. */
@RunWith(RobolectricTestRunner.class)
public class CalendarServiceTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** Runs the CalendarService start the app asked for last, as Android would. */
    CalendarService runStartedService() {
        // Takes the queued service starts in order and discards those for other services until one
        // for CalendarService appears. If the queue runs out first, the test fails.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (CalendarService.class.getName().equals(intent.getComponent().getClassName())) {
                // startCommand(0, 1) passes no flags and start id 1, as a first start would.
                CalendarService service = Robolectric.buildService(CalendarService.class, intent).create().startCommand(0, 1).get();
                Host.settle();
                return service;
            }
        }
        throw new AssertionError("CalendarService not started");
    }

    static String text(View root, String idName) {
        // The id is resolved from its name at run time, so callers can build names in loops such
        // as textview_salaat_time_0 to textview_salaat_time_5.
        return ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()))).getText().toString();
    }

    View notificationView(CalendarService service) {
        // This is the notification the service last passed to startForeground. Applying its
        // contentView inflates the layout the status bar would show.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void theNotificationAndTheWidgetsShowTheSavedDayAndATapOpensTheApp() {
        Host.savePlace();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each widget is created with its own layout so that the service has instances of both
        // providers to update.
        int large = widgets.createWidget(CalendarWidgetLarge.class, R.layout.calendar_widget_large);
        int small = widgets.createWidget(CalendarWidgetSmall.class, R.layout.calendar_widget_small);
        Host.start(MainActivity.class, new Intent());
        CalendarService service = runStartedService();

        String[] times = DataProvider.getSalaatTime().getTimesAsString(false);
        String next = CalendarUtility.getNextSalaatTimeName();
        View notification = notificationView(service);
        // The place name is shown upper-cased with the Turkish dotted capital İ, so "FATİH" is
        // compared exactly.
        assertEquals("FATİH", text(notification, "textview_location"));
        assertEquals(next + " VAKTİNE", text(notification, "textview_remaining_time_label"));
        // Only the first two characters of the countdown are compared, so that time passing
        // between the two reads does not break the check.
        assertEquals(CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false).substring(0, 2),
                text(notification, "textview_remaining_time").substring(0, 2));
        View largeView = widgets.getViewFor(large);
        assertEquals("FATİH", text(largeView, "textview_location"));
        for (int i = 0; i < 6; i++) {
            assertEquals(times[i], text(notification, "textview_salaat_time_" + i));
            assertEquals(times[i], text(largeView, "salaat_time" + i));
        }
        // The small widget splits the same label over two lines with a line break.
        assertEquals(next + "\nVAKTİNE", text(widgets.getViewFor(small), "textview_remaining_time_label"));

        // Tapping the large widget's root view must launch MainActivity.
        largeView.findViewById(R.id.widget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNotificationFollowsItsSettings() {
        Host.savePlace();
        new Delete().from(SalaatTime.class).where("Year=? and DayOfYear=?", CalendarUtility.getYear(), CalendarUtility.getDayOfYear()).execute();
        // Akşam is the current time, Yatsı the next
        Days.save(Days.today(), "00:00", "00:00", "00:00", "00:00", "00:00", "23:59");
        PreferenceManager.setIs12Hour(true);
        Host.start(MainActivity.class, new Intent());
        View view = notificationView(runStartedService());
        // In 12-hour mode, 23:59 is shown as 11:59 without an AM or PM marker.
        assertEquals("11:59", text(view, "textview_salaat_time_5"));
        // By default, the current time's name and time are drawn in HIGHLIGHT.
        assertEquals(HIGHLIGHT, color(view, "textview_salaat_time_4"));
        assertEquals(HIGHLIGHT, color(view, "textview_salaat_name_4"));

        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IS_NEXT_SALAAT_TIME_HIGHLIGHTED", true).commit();
        // sendNotification asks for a new service start, which runStartedService then runs so that
        // the view reflects the new preference.
        NotificationManager.sendNotification(app);
        view = notificationView(runStartedService());
        // With IS_NEXT_SALAAT_TIME_HIGHLIGHTED on, the highlight moves to the next time (index 5)
        // and the current one turns white.
        assertEquals(Color.WHITE, color(view, "textview_salaat_time_4"));
        assertEquals(HIGHLIGHT, color(view, "textview_salaat_time_5"));
    }

    /**
     * The highlight color the notification uses, compared as an ARGB int with getCurrentTextColor.
     */
    static final int HIGHLIGHT = Color.parseColor("#81ecee");

    static int color(View root, String idName) {
        return ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()))).getCurrentTextColor();
    }

    @Test
    public void aBootAndATimeChangeSetTheReminderAndCumaAlarmsAgain() {
        savePlaceWithFixedTomorrow();
        // With Cuma silencing on, two alarms are expected after a boot: the Reminder alarm and the
        // Cuma one.
        PreferenceManager.setIsSilentModeOnCuma(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        runStartedService();
        // The earliest alarm is the before-fajr reminder at 04:00 tomorrow.
        assertEquals(tomorrowAt(4, 0), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(2, alarms().getScheduledAlarms().size());

        // Both alarms are taken out of the shadow's schedule, so the count of 2 after the time
        // change can only come from alarms scheduled anew.
        alarms().getNextScheduledAlarm();
        alarms().getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Host.settle();
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertNotNull(alarms().peekNextScheduledAlarm());
    }
}
