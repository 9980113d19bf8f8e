/*
 * Robolectric tests that drive MainActivity, UpdateService, CalendarService and FCMService through
 * data updates, push messages and start-up dialogs, then check the dialogs, broadcasts, database
 * rows and preferences that follow. Each test starts from the state set by the @Before hook. It
 * then arranges stored places and preferences, triggers one flow and asserts on what the shadows
 * recorded. Robolectric's shadows keep dialogs, started services and notifications for the whole
 * test, so several tests compare the latest dialog with an earlier one or compare a count taken
 * before an action. The static helpers for connectivity, dialog text, service starts and pushes
 * are package-visible.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.FCMService;
import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.constant.LocationType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.data.Text;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.service.UpdateService;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 8: data updates, push messages and the start-up dialogs. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

    @Before
    public void freshSingletons() {
        // Reuses PlacesTest's setup method, so every test here begins from the same state as
        // PlacesTest's tests.
        new PlacesTest().freshSingletons();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void online(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection. Otherwise a
        // connected Wi-Fi NetworkInfo is installed.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the framework id of a standard dialog's message body.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static int starts(Class<?> serviceClass) {
        int starts = 0;
        // The shadow keeps every service start since the test began, so counting before and after
        // an action isolates the starts that action caused. Intents are matched on their
        // component's class name.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(serviceClass.getName())) starts++;
        }
        return starts;
    }

    static boolean started(Class<?> serviceClass) {
        return starts(serviceClass) > 0;
    }

    static String texts(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        // Starts from the decor view so that titles, custom layouts and buttons are all gathered,
        // one line per TextView.
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Buttons extend TextView, so their labels are collected too. A TextView is never a
        // ViewGroup, so at most one branch applies to a view.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            // Depth-first in child index order, so texts come out roughly in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void push(Map<String, String> data) {
        // The builder needs a target address. What the pushes below vary travels in the data map.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        message.setData(data);
        // Creates a fresh FCMService through its create() lifecycle and calls onMessageReceived
        // directly, as the messaging library does on delivery.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(message.build());
        Host.settle();
    }

    @Test
    public void anUpdateBringsTheChangedDataAndTheFinishBroadcast() {
        PreferenceManager.setDidFeaturesShown(true);
        Host.savePlace();
        // The year the update must bring, checked below in the salaat, text and holy-day tables
        // and in the available years.
        int next = 2027;
        PreferenceManager.setUpdateDate("2026-02-01T00:00:00.000Z"); // before the stub's later change records
        // Records the update_status extra of each local UPDATE broadcast in arrival order, so the
        // test can require exactly one start followed by one finish.
        final List<String> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("update_status"));
            }
        }, new IntentFilter("UPDATE"));
        MainActivity main = Host.start(MainActivity.class, new Intent());
        Fragment calendar = DrawerTest.shown(main);
        // Counted before the update, so the last assertion sees exactly one extra CalendarService
        // start caused by it.
        int calendarStarts = starts(CalendarService.class);
        PlacesTest.runService(UpdateService.class);
        assertEquals(List.of("start", "finish"), statuses);
        // The stored update date moves from the value set above to the later one from the server's
        // change records.
        assertEquals("2026-10-01T06:00:00.000Z", PreferenceManager.getUpdateDate());
        assertNotNull(new Select().from(SalaatTime.class).where("LocationId=1001 and Year=" + next).executeSingle());
        assertNotNull(new Select().from(Text.class).where("Year=" + next).executeSingle());
        assertNotNull(new Select().from(HolyDay.class).where("Year=" + next).executeSingle());
        // The progress dialog opened on start must be closed after finish.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // The calendar fragment shown before the update is replaced by another instance.
        assertNotSame(calendar, DrawerTest.shown(main));
        assertTrue(DataProvider.getAvailableYears().contains(next));
        assertEquals(calendarStarts + 1, starts(CalendarService.class));
    }

    @Test
    public void aFailedDownloadLeavesTheUpdateDateForTheNextCheck() {
        Host.savePlace();
        // A second stored place, id 9999, for which the download is expected to fail.
        Location unknown = new Location();
        unknown.setLocationId(9999);
        unknown.setName("YOK");
        unknown.setType(LocationType.CITY.getString());
        LocationManager.addLocation(unknown);
        PreferenceManager.setUpdateDate("2026-02-01T00:00:00.000Z");
        PlacesTest.runService(UpdateService.class);
        // The known place still gets its next year, so a failure for one place does not discard
        // the data of the others.
        assertNotNull(new Select().from(SalaatTime.class).where("LocationId=1001 and Year=2027").executeSingle());
        // The update date keeps its old value, so the next check asks for the same changes again.
        assertEquals("2026-02-01T00:00:00.000Z", PreferenceManager.getUpdateDate());
    }

    @Test
    public void theUpdatesFinishReachesAWindowLeftWhileItRan() {
        PreferenceManager.setDidFeaturesShown(true);
        Host.savePlace();
        // Built through a controller rather than Host.start, so the same activity can be paused,
        // stopped and brought back.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Host.settle();
        LocalBroadcastManager updates = LocalBroadcastManager.getInstance(app());
        // The broadcasts are sent by hand instead of running UpdateService, so start and finish
        // can fall on either side of the activity leaving the screen.
        updates.sendBroadcast(new Intent("UPDATE").putExtra("update_status", "start"));
        Host.settle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Finish arrives while the activity is stopped. Once it resumes, the progress dialog must
        // be closed anyway.
        main.pause().stop();
        updates.sendBroadcast(new Intent("UPDATE").putExtra("update_status", "finish"));
        Host.settle();
        main.start().resume();
        assertFalse(progress.isShowing());
    }

    @Test
    public void anOfflineStartWithLastYearsDataAsksForTheNewYear() {
        Location place = new Location();
        place.setLocationId(1001);
        place.setParentId(101);
        place.setName("FATİH");
        place.setDisplayName("Fatih");
        place.setType(LocationType.DISTRICT.getString());
        // One year before CalendarUtility's current year, so the stored data is always a year
        // behind. For a current year N, rows for N-1 are written.
        int last = CalendarUtility.getYear() - 1;
        DBManager.addSalaatTimes(last, place);
        DBManager.addTexts(last);
        DBManager.addHolyDays(last);
        LocationManager.addLocation(place);
        // Offline at start, the app asks for the new year's data instead of starting
        // UpdateService.
        online(false);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.needs_new_year_data), message(dialog));
        assertFalse(started(UpdateService.class));
        // The connection returns before the positive button is pressed, and only that press starts
        // the update.
        online(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        assertTrue(started(UpdateService.class));
    }

    @Test
    public void pushesStartTheUpdateOrNotifyAMessageThatOpensTheApp() {
        // A push whose type asks for a calendar update. The first is sent before any place is
        // saved.
        push(Map.of("type", "CalendarUpdateByFCM"));
        assertFalse(started(UpdateService.class)); // no salaat data yet: nothing happens
        Host.savePlace();
        push(Map.of("type", "CalendarUpdateByFCM"));
        assertTrue(started(UpdateService.class));

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A push with a title and message but no type produces exactly one notification.
        push(Map.of("title", "Kandil", "message", "Kandiliniz mübarek olsun"));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's PendingIntent is unwrapped to the Intent it would fire, and
        // MainActivity is started with it as a tap would.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        MainActivity main = Host.start(MainActivity.class, tap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Kandil", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Kandiliniz mübarek olsun", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // Sharing goes through a popup menu. The share option sends the message, a blank line and
        // the app name.
        dialog.findViewById(R.id.shareImageView).performClick();
        PlacesTest.clickPopup(main.getString(R.string.share_text));
        // The started activity carries the real share intent in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Kandiliniz mübarek olsun\n\n" + main.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));

        // A push with a link adds a notification next to the earlier one, so the loop picks it out
        // by its title.
        push(Map.of("title", "Site", "message", "Yeni sayı", "link", "https://www.example.com/dergi"));
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("Site".equals(notification.extras.getString(Notification.EXTRA_TITLE))) tap = shadowOf(notification.contentIntent).getSavedIntent();
        }
        main = Host.start(MainActivity.class, tap);
        // Opening with that intent starts a VIEW intent for the pushed link.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/dergi", view.getDataString());
    }

    @Test
    public void aPushsUpdateRunsInTheForeground() {
        Host.savePlace();
        push(Map.of("type", "CalendarUpdateByFCM"));
        // The service run after the push leaves a foreground notification on its shadow.
        assertNotNull(shadowOf(PlacesTest.runService(UpdateService.class)).getLastForegroundNotification());
    }

    @Test
    public void whatsNewIsShownOnceThreeSecondsAfterAStart() {
        Host.savePlace();
        Host.start(MainActivity.class, new Intent());
        Dialog before = ShadowDialog.getLatestDialog();
        // Advances the main looper's clock. A new dialog must replace the one present right after
        // the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        String texts = texts(dialog);
        // The gathered text is the failure message, so a mismatch shows everything the dialog
        // held.
        assertTrue(texts, texts.contains("Semerkand Takvimi v 1.9.8") && texts.contains("Yeni iletişim sayfası eklendi.")
                && texts.contains("Ayarlar menüsü seçiliyken Delâilü'l-Hayrât açılmıyordu, düzeltildi."));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        // A second start with four more seconds of looper time shows no new dialog: the dismissed
        // one stays the latest.
        Host.start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theProtectedAppsNoticeHonoursItsSwitch() {
        PreferenceManager.setDidFeaturesShown(true);
        Host.savePlace();
        // Overwrites the static Build.MANUFACTURER so the app chooses the notice for that maker.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        MainActivity main = Host.start(MainActivity.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains(main.getString(R.string.huawei)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With another maker the notice appears again with its own text, because the earlier
        // dismissal left the switch untouched.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "asus");
        main = Host.start(MainActivity.class, new Intent());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains(main.getString(R.string.asus)));
        ((SwitchCompat) dialog.findViewById(R.id.switchCombat)).performClick();
        // This dismissal follows the switch toggle above, so the next start opens no new dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.start(MainActivity.class, new Intent());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
