/*
 * Runs on IntentService's worker thread. It reads a year and a JSON list of locations from the
 * intent, stores that year's texts and holy days, then stores each location's salaat times. Local
 * broadcasts report the start and the finish, with a result message.
 */
package com.dormeno.semerkandtakvimi.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.google.gson.GsonBuilder;

/** Downloads a past year's data for every saved location (ArchiveManager.addArchive). */
public class ArchiveService extends IntentService {

    private static final String TAG = LogUtility.makeLogTag(ArchiveService.class);

    public ArchiveService() {
        super("ArchiveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendStatus(new Intent("ARCHIVE_DOWNLOAD").putExtra("status", "start"));
        // Only fields marked with @Expose are read from the JSON.
        Location[] locations = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(intent.getStringExtra("locations"), Location[].class);
        // A missing year extra reads as 0.
        int year = intent.getIntExtra("year", 0);
        boolean isSuccess = DBManager.addTexts(year) && DBManager.addHolyDays(year);
        // If the texts or holy days fail, no location is tried; a null location list leaves the
        // result to those two steps alone.
        if (isSuccess && locations != null) {
            for (Location location : locations) {
                // &= evaluates every call, so the remaining locations are still tried after one
                // fails, yet a single failure makes the whole result false.
                isSuccess &= DBManager.addSalaatTimes(year, location);
            }
        }
        LogUtility.i(TAG, "year", year, "isSuccess", isSuccess);
        String message = isSuccess ? getString(R.string.archive_downloaded, year) : getString(R.string.archive_download_failed);
        sendStatus(new Intent("ARCHIVE_DOWNLOAD").putExtra("status", "finish").putExtra("message", message));
    }

    private void sendStatus(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
