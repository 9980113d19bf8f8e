/*
 * Stores the user's saved places as ActiveAndroid Location rows ordered by OrderId, and tracks the
 * current one through an id kept in PreferenceManager. addLocation appends a row after the last
 * OrderId and makes it current when it is the first one. setCurrentLocationId switches the id,
 * then refreshes data, the next reminder alarm and, when enabled, the Friday alarm before showing
 * a toast. The current-location lookups read the stored id and query the table by it.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.util.List;
import java.util.Locale;

public class LocationManager {
    private static String TAG = LocationManager.class.getSimpleName();

    /**
     * Bound that isLocationLimit compares the row count with.
     */
    public static final int MAX_LOCATION_COUNT = 5;

    public static List<Location> getLocations() {
        return new Select()
                .from(Location.class)
                .orderBy("OrderId ASC")
                .execute();
    }

    /**
     * Builds a JSON array by hand with locationId and type for each row in OrderId order, adding a
     * comma only between objects, e.g. two rows give [{"locationId":3,"type":"..."},{...}] and
     * none gives "[]".
     */
    public static String getLocationsAsJsonString() {
        List<Location> locations = getLocations();
        int size = locations.size();
        String locationsString = "[";
        Location location;
        for (int i = 0; i < size; i++) {
            location = locations.get(i);
            locationsString += "{";
            locationsString += "\"locationId\":" + location.getLocationId() + ",";
            locationsString += "\"type\":" + "\"" + location.getType() + "\"";
            locationsString += "}"  + (i < size - 1 ? "," : "");
        }
        return locationsString + "]";
    }

    /**
     * Ordering does not change a count; this is the number of saved rows.
     */
    public static int getLocationCount() {
        return new Select()
                .from(Location.class)
                .orderBy("OrderId ASC")
                .count();
    }

    /**
     * The new OrderId is one more than the last row's in ascending order, or 0 for an empty table,
     * e.g. existing 0, 1, 4 give 5.
     */
    public static void addLocation(Location location) {
        // Counted before saving so only the very first location becomes current; this sets just
        // the preference, without the refresh steps in setCurrentLocationId.
        if (getLocationCount() == 0) {
            PreferenceManager.setCurrentLocationId(location.getLocationId());
        }
        List<Location> locations = getLocations();

        LogUtility.i(TAG, "size", locations.size());
        int maxOrderId = (locations.size() > 0 ? locations.get(locations.size() - 1).getOrderId() + 1 : 0);

        LogUtility.i(TAG, "maxOrderId", maxOrderId);
        location.setOrderId(maxOrderId);
        location.save();
    }

    /**
     * Deletes the row and its stored salaat times; any exception is logged and not passed on, and
     * the current location id is left unchanged.
     */
    public static void removeLocation(int locationId) {
        try {
            new Delete().from(Location.class).where("LocationId=" + locationId).execute();
            DBManager.removeSalaatTimes(locationId);
        }
        catch (Exception ex) {
            LogUtility.i(TAG, "Error: " + ex.getMessage());
        }
    }

    public static boolean isLocationExist(int locationId) {
        return new Select()
                .from(Location.class)
                .where("LocationId=" + locationId)
                .executeSingle() != null;
    }

    public static boolean hasLocation() {
        return getLocationCount() > 0;
    }

    public static boolean isLocationLimit() {
        return getLocationCount() == MAX_LOCATION_COUNT;
    }

    /**
     * Picks the row with the lowest OrderId, so at least one saved location is needed.
     */
    public static void selectNextLocation() {
        setCurrentLocationId(getLocations().get(0).getLocationId());
    }

    /**
     * Null when no row has the stored current id.
     */
    public static Location getCurrentLocation() {
        Location location = new Select()
                .from(Location.class)
                .where("LocationId=?", PreferenceManager.getCurrentLocationId())
                .executeSingle();
        return location;
    }

    public static int getCurrentLocationId() { return PreferenceManager.getCurrentLocationId(); }

    /**
     * The id is stored first so the refresh steps and the name in the toast use the new location.
     */
    public static void setCurrentLocationId(int locationId) {
        PreferenceManager.setCurrentLocationId(locationId);
        // Zamanları güncelle...
        DataProvider.update();
        // Sonraki vakit alarmını ayarla...
        ReminderManager.setNextReminderAlarm();
        // Cuma ezanını güncelle...
        if (PreferenceManager.isSilentModeOnCuma()) CalendarAlarmManager.setNextAlarmOfCuma();
        // Alarmları güncelle mesajı göster...
        Toast.makeText(App.getContext(), getCurrentLocationName() + " i\u00e7in " + App.getContext().getString(R.string.alarms_updated), Toast.LENGTH_LONG).show();
    }

    /**
     * Expects the current id to match a saved row.
     */
    public static String getCurrentLocationName() {
        Location location = new Select()
                .from(Location.class)
                .where("LocationId=" + getCurrentLocationId())
                .executeSingle();
        return location.getName();
    }

    public static String getCurrentLocationDisplayName() {
        Location location = new Select()
                .from(Location.class)
                .where("LocationId=" + getCurrentLocationId())
                .executeSingle();
        // Upper-cases with Turkish rules so dotted and dotless i map correctly, e.g. "izmir"
        // becomes "İZMİR".
        return location.getDisplayName().toUpperCase(new Locale("tr", "TR"));
    }
}
