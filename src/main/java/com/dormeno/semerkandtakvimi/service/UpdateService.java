/*
 * Runs one update check per start on the IntentService worker thread, with starts handled one at a
 * time. It asks the server what changed since the stored update date and, for each key present in
 * the reply, reloads that data through DBManager. The UI hears about progress through a local
 * "UPDATE" broadcast, sent as "start" at most once per run and "finish" always. Changed data is
 * also announced as EventBus events posted on the main thread. The stored date moves forward only
 * when every reload step succeeded, so a partial failure is asked for again on the next run.
 */
package com.dormeno.semerkandtakvimi.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.NotificationUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fetches what changed on the server since the last update (/checkupdates) and stores it. */
public class UpdateService extends IntentService {

    private static final String TAG = LogUtility.makeLogTag(UpdateService.class);
    /**
     * A start whose action is FOREGROUND makes onStartCommand post a notification before the work
     * begins.
     */
    public static final String FOREGROUND = "FOREGROUND";
    private static final int NOTIFICATION_ID = 4;
    /**
     * Reset at the start of each intent; it limits "start" to one broadcast per run.
     */
    private boolean isStarted;

    public UpdateService() {
        super("UpdateService");
    }

    private boolean isDataValid(String data) {
        // Text checks made before parsing. Null or empty data is rejected, as is any "{}" or ""
        // anywhere in it. "UpdateDate" and the characters :, -, T and Z must all appear, so a
        // reply holding any empty string value is rejected as a whole.
        return data != null && data.length() != 0
                && !data.contains("{}")
                && !data.contains("\"\"")
                && data.contains("UpdateDate")
                && data.contains(":")
                && data.contains("-")
                && data.contains("T")
                && data.contains("Z");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a push's start (FCMService) must reach startForeground at once on O+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null && FOREGROUND.equals(intent.getAction())) {
            NotificationUtils.createNotificationChannel(this);
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, NotificationUtils.NOTIFICATION_CHANNEL_ID).setSmallIcon(R.drawable.notification)
                    .setContentTitle(getString(R.string.data_updating)).build());
        }
        // The superclass queues the intent for onHandleIntent. A start without the action shows no
        // notification.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        isStarted = false;
        // A blocking fetch keyed by the last stored date, which is sent again until an update
        // fully succeeds.
        String data = Downloader.getString(App.getWebServiceUrl() + "/checkupdates?date=" + PreferenceManager.getUpdateDate());
        LogUtility.i(TAG, "UPDATE CONFIG", data);
        if (isDataValid(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String updateDate = jsonObject.getString("UpdateDate");
                // &= does not short-circuit, so later steps still run after one fails, and a
                // single false prevents the date from being stored.
                boolean isSuccess = true;
                // A whole-year update reloads the texts, holy days and prayer times of each saved
                // location, then refreshes DataProvider and posts "Calendar".
                if (jsonObject.has("Calendar")) {
                    sendStatus("start");
                    int year = jsonObject.getInt("Calendar");
                    isSuccess &= DBManager.addTexts(year);
                    isSuccess &= DBManager.addHolyDays(year);
                    for (Location location : LocationManager.getLocations()) {
                        isSuccess &= DBManager.addSalaatTimes(year, location);
                    }
                    DataProvider.update();
                    post("Calendar");
                }
                if (jsonObject.has("SalaatTime")) {
                    // Each item carries a Year and a LocationId; only saved locations are fetched.
                    // With items for ids 34 and 99 and only 34 saved, one fetch runs. If none
                    // match, there is no refresh and no event.
                    JSONArray salaatTimeUpdate = jsonObject.getJSONArray("SalaatTime");
                    boolean hasUpdate = false;
                    for (int i = 0; i < salaatTimeUpdate.length(); i++) {
                        int year = salaatTimeUpdate.getJSONObject(i).getInt("Year");
                        int locationId = salaatTimeUpdate.getJSONObject(i).getInt("LocationId");
                        for (Location location : LocationManager.getLocations()) {
                            if (locationId == location.getLocationId()) {
                                hasUpdate = true;
                                sendStatus("start");
                                isSuccess &= DBManager.addSalaatTimes(year, location);
                            }
                        }
                    }
                    if (hasUpdate) {
                        DataProvider.update();
                        post("SalaatTime");
                    }
                }
                if (jsonObject.has("Text")) {
                    // "start" is sent even when the array is empty.
                    sendStatus("start");
                    JSONArray textUpdate = jsonObject.getJSONArray("Text");
                    for (int i = 0; i < textUpdate.length(); i++) {
                        isSuccess &= DBManager.addTexts(textUpdate.getJSONObject(i).getInt("Year"));
                    }
                    post("Text");
                }
                if (jsonObject.has("HolyDay")) {
                    // Holy days are stored without a status, an event or a DataProvider refresh.
                    JSONArray holyDayUpdate = jsonObject.getJSONArray("HolyDay");
                    for (int i = 0; i < holyDayUpdate.length(); i++) {
                        isSuccess &= DBManager.addHolyDays(holyDayUpdate.getJSONObject(i).getInt("Year"));
                    }
                }
                if (jsonObject.has("ConciseWords")) {
                    // Only the key's presence matters; its value is not read.
                    isSuccess &= DBManager.addConciseWords();
                }
                if (isSuccess) {
                    // On any failure the old date stays, so the next run receives the same changes
                    // again.
                    PreferenceManager.setUpdateDate(updateDate);
                }
                LogUtility.i(TAG, "updateDate", updateDate);
            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Sent on every run, including invalid data and JSON errors, so a "start" is always
        // followed by a "finish".
        sendStatus("finish");
    }

    /** "start" is sent once, when the first change is stored (the old progress dialog showed then). */
    private void sendStatus(String status) {
        // A repeated "start" is dropped; "finish" always goes out.
        if ("start".equals(status)) {
            if (isStarted) return;
            isStarted = true;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE").putExtra("update_status", status));
    }

    /** MainActivity's subscriber touches its views, so the event is posted on the main thread. */
    private void post(final String updateType) {
        // The event is the plain key string ("Calendar", "SalaatTime" or "Text"), posted from a
        // new main-looper Handler on each call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(updateType);
            }
        });
    }
}
