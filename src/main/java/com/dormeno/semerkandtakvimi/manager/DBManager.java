/*
 * Downloads yearly holy days, daily texts, prayer times per location and the concise word list
 * from the web service as JSON, and replaces the matching local ActiveAndroid rows with them. Each
 * add method follows the same path: fetch a string with Downloader, screen it, parse it with
 * JSONArray, map it with Jackson into entity arrays while ignoring unknown fields, then inside one
 * transaction delete the old rows for the same key and save the new ones. The has methods let
 * callers check whether a year is already stored. Changes to prayer times are reported to
 * CalendarManager.
 */
package com.dormeno.semerkandtakvimi.manager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.constant.LocationType;
import com.dormeno.semerkandtakvimi.data.ConciseWord;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.data.Text;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DBManager {
    /**
     * Log tag passed to LogUtility by every log call in this class.
     */
    private static String TAG = "DBManager";

    /**
     * Returns true only when a non-empty array was parsed and all its rows were saved for the
     * year. A rejected download, a parse failure or an empty array leaves the existing rows
     * untouched and returns false.
     */
    public static boolean addHolyDays(int year) {
        boolean status = false;
        String holyDaysJson = Downloader.getString(App.getWebServiceUrl() + "/holydays?years=" + year);
        // isDataValid rejects null, empty, HTML-like and empty-array responses, so a failed
        // request never clears the year's stored holy days.
        if (!isDataValid(holyDaysJson)) {
            FirebaseCrashlytics.getInstance();
            FirebaseCrashlytics.getInstance().log("HolyDays yüklenemedi");
            return status;
        }
        try {
            JSONArray responseArray = new JSONArray(holyDaysJson);

            ObjectMapper mapper = new ObjectMapper();
            // Ignoring unknown properties lets the payload carry extra fields without breaking the
            // mapping into HolyDay.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            //JSON from String to Object
            HolyDay[] holyDays = mapper.readValue(responseArray.toString(), HolyDay[].class);
            if (holyDays != null && holyDays.length > 0) {
                // The delete and the inserts share one transaction. If any save throws,
                // endTransaction runs without setTransactionSuccessful and SQLite rolls back, so
                // the old rows survive.
                ActiveAndroid.beginTransaction();
                try {

                    try {
                        // A failed delete is only logged, and the save loop still runs inside the
                        // same transaction.
                        new Delete().from(HolyDay.class).where("Year=" + year).execute();
                    } catch (Exception e) {
                        LogUtility.i(TAG, "Error: " + e.getMessage());
                    }
                    for (HolyDay holyDay : holyDays) {
                        // The year is stamped from the argument rather than the payload, so
                        // hasHolyDays and the delete above find these rows by it.
                        holyDay.setYear(year);
                        holyDay.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    LogUtility.i(TAG, "ASYNC PROCESS: HOLY DAYS yüklendi " + year);
                    status = true;
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

        } catch (JSONException e) {
            // Only JSON parse failures are recorded in Crashlytics. Jackson IOExceptions are just
            // printed, and both leave status false.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static boolean hasHolyDays(int year) {
        // Any single stored row for the year counts as present.
        List<HolyDay> holyDays = new Select().from(HolyDay.class).where("Year=" + year).execute();
        return !holyDays.isEmpty();
    }

    /**
     * Follows the same download, validate and replace flow as addHolyDays, keyed by Year on Text
     * rows.
     */
    public static boolean addTexts(int year) {
        boolean status = false;
        String textsJSON = Downloader.getString(App.getWebServiceUrl() + "/texts?year=" + year);
        if (textsJSON == null || textsJSON.length() == 0) {
            FirebaseCrashlytics.getInstance().log("Texts yüklenemedi");
            return status;
        }
        if (!isDataValid(textsJSON)) {
            FirebaseCrashlytics.getInstance().log("Texts yüklenemedi");
            return status;
        }
        try {
            JSONArray responseArray = new JSONArray(textsJSON);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            //JSON from String to Object
            Text[] texts = mapper.readValue(responseArray.toString(), Text[].class);
            if (texts != null && texts.length != 0) {
                ActiveAndroid.beginTransaction();
                try {
                    try {
                        new Delete().from(Text.class).where("Year=" + year).execute();
                    } catch (Exception e) {
                        LogUtility.i(TAG, "Error: " + e.getMessage());
                    }
                    for (Text text : texts) {
                        text.setYear(year);
                        text.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    LogUtility.i(TAG, "ASYNC PROCESS: TEXTS yüklendi " + year);
                    status = true;
                } finally {
                    ActiveAndroid.endTransaction();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static boolean hasTexts(int year) {
        List<Text> texts = new Select().from(Text.class).where("Year=" + year).execute();
        // The year counts as stored only when there is one row per day: the row count must equal
        // CalendarUtility.getDayCountOfYear(year). For example, if that returns 365 and 364 rows
        // exist, this returns false.
        return texts.size() == CalendarUtility.getDayCountOfYear(year);
    }

    /**
     * A rough screen for a usable JSON payload. Any '<', '>' or "html" marks the response as a
     * page rather than data. "[]" anywhere rejects an empty array, and an empty string literal
     * anywhere rejects the whole payload. A colon is required, so a bare array of numbers fails
     * while [{"a":1}] passes.
     */
    private static boolean isDataValid(String data) {
        return data != null &&
                data.length() != 0 &&
                data.contains("<") == false &&
                data.contains(">") == false &&
                data.contains("html") == false &&
                data.contains("[]") == false &&
                data.contains("\"\"") == false &&
                data.contains(":");
    }

    /**
     * Stores a year of prayer times under location.getLocationId(). The query parameter depends on
     * the location type: a CITY location with id 34 requests salaattimes?cityId=34&year=<year>,
     * and any other type uses districtId.
     */
    public static boolean addSalaatTimes(int year, Location location) {
        boolean status = false;
        String url = "";
        url += App.getWebServiceUrl();
        url += "/salaattimes?";
        url += location.getType().equals(LocationType.CITY.getString()) ? "cityId=" : "districtId=";
        url += location.getLocationId();
        url += "&year=" + year;
        String data = Downloader.getString(url);

        if (!isDataValid(data)) {
            FirebaseCrashlytics.getInstance().log("SalaatTimes yüklenemedi");
            // For a district, an invalid response does not end the method here. Parsing continues
            // so that an empty district result can fall back to the parent city below. Every other
            // location type returns false.
            if (location.getType().equals(LocationType.DISTRICT.getString()) == false) {
                return status;
            }
        }
        try {
            JSONArray responseArray = new JSONArray(data);

            if (responseArray.length() == 0) {// İlçe için değer bulunamazsa şehrin verileri getirilir
                // The city's times are fetched by getParentId(), but below they are saved under
                // this location's own id, so lookups by the district id find them.
                data = Downloader.getString(App.getWebServiceUrl() + "/salaattimes?cityId=" + location.getParentId() + "&year=" + year);
                responseArray = new JSONArray(data);
            }

            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            //JSON from String to Object
            SalaatTime[] salaatTimes = mapper.readValue(responseArray.toString(), SalaatTime[].class);
            if (salaatTimes != null && salaatTimes.length != 0) {

                ActiveAndroid.beginTransaction();
                try {

                    try {
                        // Only this location's rows for this year are replaced; other years and
                        // other locations stay as they are.
                        new Delete().from(SalaatTime.class).where("LocationId=" + location.getLocationId() + " and Year='" + year + "'").execute();
                        LogUtility.i(TAG, "UPDATE DELETED Salaat Times Year: " + year + " " + "Location:[Id: " + location.getLocationId() + " Name: " + location.getName() + " Type: " + location.getType() + "]");
                    } catch (Exception e) {
                        LogUtility.i(TAG, "Error: " + e.getMessage());
                    }
                    for (SalaatTime salaatTime : salaatTimes) {
                        salaatTime.setLocationId(location.getLocationId());
                        salaatTime.setYear(year);
                        salaatTime.save();
                    }
                    LogUtility.i(TAG, "UPDATE ADDED Salaat Times Year: " + year + " " + "Location:[Id: " + location.getLocationId() + " Name: " + location.getName() + " Type: " + location.getType() + "]");
                    ActiveAndroid.setTransactionSuccessful();
                    // CalendarManager is notified once the rows are saved, before endTransaction
                    // runs in the finally block.
                    CalendarManager.notifyDataSetChanged();
                    status = true;
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Removes every year of prayer times for the location and notifies CalendarManager. Returns
     * false only if the delete throws, and in that case no notification is sent.
     */
    public static boolean removeSalaatTimes(int locationId) {
        try {

            new Delete().from(SalaatTime.class).where("LocationId=" + locationId).execute();
            CalendarManager.notifyDataSetChanged();
            return true;

        } catch (Exception e) {
            LogUtility.i(TAG, "Error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Same as the overload above, but limited to one year.
     */
    public static boolean removeSalaatTimes(int locationId, int year) {
        try {
            new Delete().from(SalaatTime.class).where("LocationId=" + locationId + " and Year=" + year).execute();
            CalendarManager.notifyDataSetChanged();
            return true;
        } catch (Exception e) {
            LogUtility.i(TAG, "Error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Replaces the whole concise word table rather than one year's rows. Only a null or empty
     * response is screened here and isDataValid is not applied, so malformed data shows up as a
     * JSONException and returns false. An empty array also returns false.
     */
    public static boolean addConciseWords() {
        boolean result = true;
        String jsonStr = Downloader.getString(App.getWebServiceUrl() + "/ConciseWords");

        if (jsonStr == null || jsonStr.length() == 0) {
            FirebaseCrashlytics.getInstance().log("ConciseWords yüklenemedi");
            return false;
        }

        try {
            JSONArray responseArray = new JSONArray(jsonStr);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            //JSON from String to Object
            ConciseWord[] conciseWords = mapper.readValue(responseArray.toString(), ConciseWord[].class);
            if (conciseWords != null && conciseWords.length != 0) {
                ActiveAndroid.beginTransaction();
                try {

                    try {
                        // There is no where clause, so every stored concise word is deleted before
                        // the new list is saved.
                        new Delete().from(ConciseWord.class).execute();
                    } catch (Exception e) {
                        LogUtility.i(TAG, "Error: " + e.getMessage());
                    }
                    int i = 0;
                    for (ConciseWord conciseWord : conciseWords) {
                        // Text ids are the array positions in the server's order: a list of 10
                        // words gets ids 0 to 9.
                        conciseWord.setTextId(i);
                        conciseWord.save();
                        i++;
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    LogUtility.i(TAG, "ASYNC PROCESS: CONCISE WORDS yüklendi");
                    result = true;
                } finally {
                    ActiveAndroid.endTransaction();
                }
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance();
            FirebaseCrashlytics.getInstance().recordException(e);
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
