/*
 * Runs on IntentService's worker thread. It reads a location as JSON and a year from the intent,
 * stores the data that location needs and, on success, adds the location. A completion broadcast
 * follows whether or not the download succeeded.
 */
package com.dormeno.semerkandtakvimi.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.google.gson.GsonBuilder;

/** Downloads a new location's data of a year (LocationActivity), then adds the location. */
public class DataDownloadService extends IntentService {

    public static final String DATA_DOWNLOAD_COMPLETE = "DATA_DOWNLOAD_COMPLETE";
    private static final String TAG = LogUtility.makeLogTag(DataDownloadService.class);

    public DataDownloadService() {
        super("DataDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Location location = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(intent.getStringExtra("location"), Location.class);
        // Uses the current year when there is no year extra.
        int year = intent.getIntExtra("year", CalendarUtility.getYear());
        boolean isSuccess;
        // The first location also brings the year's texts, holy days and concise words. && stops
        // at the first failing step, and the location is then not added.
        if (!LocationManager.hasLocation()) {
            isSuccess = DBManager.addSalaatTimes(year, location)
                    && DBManager.addTexts(year)
                    && DBManager.addHolyDays(year)
                    && DBManager.addConciseWords();
            if (isSuccess) LocationManager.addLocation(location);
        } else {
            // Later locations only need their own salaat times.
            isSuccess = DBManager.addSalaatTimes(year, location);
            if (isSuccess) {
                LocationManager.addLocation(location);
                CalendarManager.fromLocationsFragment = true;
            }
        }
        LogUtility.i(TAG, "location", location.getLocationId(), "year", year, "isSuccess", isSuccess);
        // The broadcast carries no success flag; the outcome is only logged above.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DATA_DOWNLOAD_COMPLETE));
    }
}
