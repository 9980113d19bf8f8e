/*
 * Sets up the app once per process start. It configures purchases, makes Turkish the default
 * locale and initializes ActiveAndroid, then runs one-time SQL files against that database, with a
 * done-flag for each stored through PreferenceManager. It then seeds default qaza and reminder
 * rows, and starts the calendar service and next reminder alarm only when a location with data
 * exists. The context and name set in onCreate are served by the static getters, which return null
 * before it runs.
 */
package com.dormeno.semerkandtakvimi;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.revenuecat.purchases.Purchases;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QazaManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.SQLiteUtility;

import java.util.Locale;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class App extends Application {
    private String TAG = "App";
    public static int BUILDER_VERSION = 2;
    /**
     * Assigned in onCreate and then shared through getContext; null until the Application has been
     * created.
     */
    private static Context mContext;
    private static String name;
    public ZLAndroidApplication zlib;
    public static final String VERSION_NAME = "1.9.8";
    public static final int VERSION_CODE = 66;
    private static final String QURAN_MIGRATION = "QURAN";
    private static final String QURAN_AYET_MIGRATION = "QURAN_AYET";

    public static String getSubscriptionServiceUrl() {
        return "http://subscriptions.example";
    }

    public static String getWebServiceUrl() {
        return "http://webservice.example";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Purchases.setDebugLogsEnabled(true);
        Purchases.configure(this, "REVENUECAT_API_KEY");
        mContext = this;
        name = getString(R.string.app_name);
        Locale.setDefault(new Locale("tr", "TR"));
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Must come before the migrations and managers below, because they reach the database
        // through ActiveAndroid.getDatabase().
        ActiveAndroid.initialize(this);
        // The flag stores execFromFile's result, so a false result leaves the migration to be
        // attempted again on the next launch.
        try {
            if (!PreferenceManager.hasMigration(QURAN_MIGRATION)) {
                PreferenceManager.setHasMigration(QURAN_MIGRATION, SQLiteUtility.execFromFile(ActiveAndroid.getDatabase(), "quran_migrations.sql"));
            }
        } catch (Exception ex) {
            LogUtility.i("App", ex.getMessage());
        }

        // On an exception the flag is still set to true, so this file is not attempted again on
        // later starts.
        try {
            if (!PreferenceManager.hasMigration("migration_24")) {
                PreferenceManager.setHasMigration("migration_24", SQLiteUtility.execFromFile(ActiveAndroid.getDatabase(), "migration_24.sql"));
            }
        }catch (Exception ex){
            System.out.println("EXCEPTION MIGRATION");
            ex.printStackTrace();
            PreferenceManager.setHasMigration("migration_24", true);
        }

        // These migrations have no try block, so an exception thrown by execFromFile propagates
        // out of onCreate.
        if (!PreferenceManager.hasMigration("201907111417_qaza")) {
            PreferenceManager.setHasMigration("201907111417_qaza", SQLiteUtility.execFromFile(ActiveAndroid.getDatabase(), "201907111417_qaza" + ".sql"));
        }

        if (!PreferenceManager.hasMigration("quran_ayetler")) {
            PreferenceManager.setHasMigration("quran_ayetler", SQLiteUtility.execFromFile(ActiveAndroid.getDatabase(), "quran_ayetler" + ".sql"));
        }
        if (!PreferenceManager.hasMigration("quran_ayetler_rects_v3")) {
            PreferenceManager.setHasMigration("quran_ayetler_rects_v3", SQLiteUtility.execFromFile(ActiveAndroid.getDatabase(), "quran_ayetler_rects_v3" + ".sql"));
        }
        if (!PreferenceManager.hasMigration("delailul_hayrat_rects_v4")) {
            PreferenceManager.setHasMigration("delailul_hayrat_rects_v4", SQLiteUtility.execFromFile(ActiveAndroid.getDatabase(), "delailul_hayrat_rects_v4" + ".sql"));
        }
        // QAZA
        if (QazaManager.getQazas("salaat").size() <= 0) {
            QazaManager.addDefaultQazas();
            PreferenceManager.setDidQazasCreate(true);
        }

        // The first run adds the full default set; later runs only add back these three reminders,
        // matched by their localized title, when missing.
        if (!PreferenceManager.didRemindersCreate()) {
            // REMINDERS
            ReminderManager.addDefaultReminders();
            PreferenceManager.setDidRemindersCreated(true);
            LogUtility.i(TAG, "Reminders created...");
        } else {
            if (!ReminderManager.hasReminder(getString(R.string.fajr_time))) {
                ReminderManager.addReminder(Reminder.create(getString(R.string.fajr_time), 0, 0, false, true, "ezan_son", false));
            }
            if (!ReminderManager.hasReminder(getString(R.string.tulu_time))) {
                ReminderManager.addReminder(Reminder.create(getString(R.string.tulu_time), 1, 0, false, true, "ringtone1", false));
            }
            if (!ReminderManager.hasReminder(getString(R.string.before_subuh))) {
                ReminderManager.addReminder(Reminder.create(getString(R.string.before_subuh), 0, -75, false, true, "ringtone1", false));
            }
        }
        // Both checks are needed, since the calendar service and alarm depend on data for the
        // current location.
        if (LocationManager.hasLocation() && DataProvider.hasDataOfCurrentLocation()) {
            CalendarService.start(mContext);
            ReminderManager.setNextReminderAlarm();
        }
        // for read text
        zlib = new ZLAndroidApplication() {
            {
                attachBaseContext(App.this);
                onCreate();
            }
        };
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getName() {
        return name;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
