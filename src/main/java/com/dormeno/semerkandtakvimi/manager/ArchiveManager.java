/*
 * Answers which years of data exist through DataProvider and starts ArchiveService to fetch a
 * year. Archive years run from 2016 up to, but not including, the current year. getActiveArchives
 * narrows that range to the years DataProvider reports data for.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.service.ArchiveService;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.ArrayList;
import java.util.List;

public class ArchiveManager {

    /**
     * Earliest archive year; getAvailableArchives starts counting here.
     */
    private static final int startYearOfArchive = 2016;

    public static void addArchive(Context context, int year) {
        Intent intent = new Intent(context, ArchiveService.class);
        // The saved locations are serialised with Gson, keeping only fields marked @Expose. They
        // go in the locations string extra alongside the year extra.
        intent.putExtra("locations", new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create().toJson(LocationManager.getLocations()));
        intent.putExtra("year", year);
        context.startService(intent);
    }

    public static boolean hasArchive(int year) {
        return DataProvider.hasData(year);
    }

    public static boolean hasArchive(int year, Location location) {
        return DataProvider.hasData(year, location);
    }

    public static boolean hasArchiveOfNextYear() {
        return hasArchive(CalendarUtility.getYear() + 1);
    }

    public static List<Integer> getAvailableArchives() {
        List<Integer> result = new ArrayList<>();

        int currentYear = CalendarUtility.getYear();
        // If the current year is Y, this yields 2016 through Y-1. When Y is 2016 the list is
        // empty.
        for (int i = startYearOfArchive; i < currentYear; i++) {
            result.add(i);
        }

        return result;
    }

    public static List<Integer> getActiveArchives() {
        List<Integer> result = new ArrayList<>();

        for (int i : getAvailableArchives()) {
            if (hasArchive(i)) {
                result.add(i);
            }
        }

        return result;
    }

    public static boolean hasDataOfNextYear(Location location) {
        String availableYears = DataProvider.getAvailableYears(location);
        // A null or empty year list from DataProvider means there is no data for next year.
        if (availableYears == null || availableYears.isEmpty()) {
            return false;
        }

        // A plain substring test on DataProvider's year list text for the next year's number.
        return availableYears.contains(String.valueOf(CalendarUtility.getNextYear()));
    }
}
