/*
 * Stores and reads the app's persisted settings and state through static accessors over the
 * default SharedPreferences. This covers auth tokens, purchase expiry, prayer-time and silent-mode
 * options, reading positions for the Quran, e-books, magazines and Delailul Hayrat, and various UI
 * flags. Every accessor fetches the preferences anew via getPreferences, so the class holds no
 * state of its own and needs only that App.getContext() is usable. Keys come from PreferenceType,
 * sometimes with a per-title or per-name suffix, and getters supply a fallback when a key is
 * absent. Every write except removeIncomplateMagazineCount uses apply(), which updates the
 * in-memory map at once and persists in the background.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.SharedPreferences;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PreferenceManager {

    /**
     * Looked up on every call rather than cached in a field; the framework hands back the same
     * shared instance for the default preference file, so all accessors see one consistent map.
     */
    private static SharedPreferences getPreferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static void setRefreshToken(String token) {
        getPreferences().edit().putString(PreferenceType.REFRESH_TOKEN.getString(), token).apply();
    }

    public static String getRefreshToken() {
        // Returns "" both when no token was ever stored and after clearTokens, so callers cannot
        // tell those two cases apart.
        return getPreferences().getString(PreferenceType.REFRESH_TOKEN.getString(), "");
    }

    public static boolean hasRefreshToken() {
        // True only for a non-empty stored string, so after clearTokens this returns false.
        return !getPreferences().getString(PreferenceType.REFRESH_TOKEN.getString(), "").isEmpty();
    }

    public static String getAccessToken() {
        return getPreferences().getString(PreferenceType.ACCESS_TOKEN.getString(), "");
    }

    public static void setAccessToken(String token) {
        getPreferences().edit().putString(PreferenceType.ACCESS_TOKEN.getString(), token).apply();
    }

    public static String getAccessTokenDate() {
        // The date is kept as a plain string in whatever format the caller passed to
        // setAccessTokenDate; nothing here parses it.
        return getPreferences().getString(PreferenceType.ACCESS_TOKEN_DATE.getString(), "");
    }

    public static void setAccessTokenDate(String date) {
        getPreferences().edit().putString(PreferenceType.ACCESS_TOKEN_DATE.getString(), date).apply();
    }

    public static String getIdToken() {
        return getPreferences().getString(PreferenceType.ID_TOKEN.getString(), "");
    }

    public static void setIdToken(String token) {
        getPreferences().edit().putString(PreferenceType.ID_TOKEN.getString(), token).apply();
    }

    public static String getUserId() {
        return getPreferences().getString(PreferenceType.USER_ID.getString(), "");
    }

    public static void setUserId(String userId) {
        getPreferences().edit().putString(PreferenceType.USER_ID.getString(), userId).apply();
    }

    /**
     * Writes empty strings rather than removing the keys, so each token getter returns ""
     * afterwards; the three apply() calls are separate edits, not one atomic write.
     */
    public static void clearTokens() {
        PreferenceManager.setIdToken("");
        PreferenceManager.setAccessToken("");
        PreferenceManager.setRefreshToken("");
    }

    /**
     * Only the GSM number is cleared; the user id, tokens and every other key are left as they
     * are.
     */
    public static void clearUserProfile() {
        PreferenceManager.setGSMNumber("");
    }

    public static String getGSMNumber() {
        return getPreferences().getString(PreferenceType.GSM_NUMBER.getString(), "");
    }

    public static void setGSMNumber(String number) {
        getPreferences().edit().putString(PreferenceType.GSM_NUMBER.getString(), number).apply();
    }

    public static void setPurchaseToken(String token) {
        getPreferences().edit().putString(PreferenceType.PURCHASE_TOKEN.getString(), token).apply();
    }

    public static String getPurchaseToken() {
        return getPreferences().getString(PreferenceType.PURCHASE_TOKEN.getString(), "");
    }

    public static boolean hasPurchaseToken() {
        // A purchase counts as present only while the stored expiry, in epoch milliseconds, lies
        // in the future; e.g. an expiry of now+60000 gives true for the next minute, then false.
        // With nothing stored the default 0 makes this false, and the purchase token string itself
        // is never consulted.
        return PreferenceManager.getPurchaseExpireDate() > new Date().getTime();
    }

    public static void setPurchaseExpireDate(long token) {
        // The long parameter is the expiry instant that hasPurchaseToken compares against the
        // current time in milliseconds.
        getPreferences().edit().putLong(PreferenceType.PURCHASE_EXPIRE_DATE.getString(), token).apply();
    }

    public static long getPurchaseExpireDate() {
        return getPreferences().getLong(PreferenceType.PURCHASE_EXPIRE_DATE.getString(), 0);
    }

    /**
     * True whenever the key exists, even if the stored expiry is 0 or already past, unlike
     * hasPurchaseToken.
     */
    public static boolean hasPurchaseExpireDate() {
        // the expire date is stored as a long, so only its presence is checked
        return getPreferences().contains(PreferenceType.PURCHASE_EXPIRE_DATE.getString());
    }

    public static void setUpdateDate(String date) {
        getPreferences().edit().putString(PreferenceType.UPDATE_DATE.getString(), date).apply();
    }

    public static String getUpdateDate() {
        // The pattern ends in a literal 'Z', so the formatter is pinned to GMT on the next line to
        // make that suffix accurate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The fallback is the current moment in that format and is not saved, so until
        // setUpdateDate runs every call returns a fresh timestamp; a stored value is returned
        // verbatim, whatever its format.
        return getPreferences().getString(PreferenceType.UPDATE_DATE.getString(), format.format(Calendar.getInstance().getTime()));
    }

    public static void setCurrentLocationId(int locationId) {
        getPreferences().edit().putInt(PreferenceType.CURRENT_LOCATION_ID.getString(), locationId).apply();
    }

    public static int getCurrentLocationId() {
        // Returns 0 when no location has been stored.
        return getPreferences().getInt(PreferenceType.CURRENT_LOCATION_ID.getString(), 0);
    }

    /**
     * The Boolean parameter is unboxed for putBoolean, so passing null throws a
     * NullPointerException; the same holds for setDidQazasCreate.
     */
    public static void setDidRemindersCreated(Boolean didRemindersCreated) {
        getPreferences().edit().putBoolean(PreferenceType.DID_REMINDERS_CREATED.getString(), didRemindersCreated).apply();
    }

    public static Boolean didRemindersCreate() {
        return getPreferences().getBoolean(PreferenceType.DID_REMINDERS_CREATED.getString(), false);
    }

    public static void setDidQazasCreate(Boolean didQazasCreate) {
        getPreferences().edit().putBoolean(PreferenceType.DID_QAZAS_CREATE.getString(), didQazasCreate).apply();
    }

    public static Boolean didQazasCreate() {
        return getPreferences().getBoolean(PreferenceType.DID_QAZAS_CREATE.getString(), false);
    }

    public static void setDidLocationsShown(boolean didLocationsShown) {
        getPreferences().edit().putBoolean(PreferenceType.DID_LOCATIONS_SHOWN.getString(), didLocationsShown).apply();
    }

    public static boolean didLocationsShown() {
        return getPreferences().getBoolean(PreferenceType.DID_LOCATIONS_SHOWN.getString(), false);
    }

    public static boolean didFeaturesShown() {
        // The key is the PreferenceType string plus the suffix "_66". Getter and setter must use
        // the same suffix, and changing it makes every install read false again, because the
        // previously written key is no longer looked up.
        return getPreferences().getBoolean(PreferenceType.DID_FEATURES_SHOWN.getString() + "_66", false);
    }

    public static void setDidFeaturesShown(boolean didFeaturesShown) {
        getPreferences().edit().putBoolean(PreferenceType.DID_FEATURES_SHOWN.getString() + "_66", didFeaturesShown).apply();
    }

    public static void setHasNotification(boolean hasNotification) {
        getPreferences().edit().putBoolean(PreferenceType.HAS_NOTIFICATION.getString(), hasNotification).apply();
    }

    public static boolean hasNotification() {
        // Defaults to true, so notifications count as enabled until something writes false.
        return getPreferences().getBoolean(PreferenceType.HAS_NOTIFICATION.getString(), true);
    }

    public static void clearForceAlarm() {
        // Removes the key instead of writing false, so forceAlarm falls back to its default of
        // true afterwards.
        getPreferences().edit().remove(PreferenceType.FORCE_NOTIFICATION.getString()).apply();
    }

    public static boolean forceAlarm() {
        return getPreferences().getBoolean(PreferenceType.FORCE_NOTIFICATION.getString(), true);
    }

    public static void setHasReminderScreen(boolean hasReminderScreen) {
        getPreferences().edit().putBoolean(PreferenceType.HAS_REMINDER_SCREEN.getString(), hasReminderScreen).apply();
    }

    public static boolean hasReminderScreen() {
        return getPreferences().getBoolean(PreferenceType.HAS_REMINDER_SCREEN.getString(), true);
    }

    public static void setIs12Hour(boolean is12Hour) {
        getPreferences().edit().putBoolean(PreferenceType.IS_12_HOUR.getString(), is12Hour).apply();
    }

    public static boolean is12Hour() {
        return getPreferences().getBoolean(PreferenceType.IS_12_HOUR.getString(), false);
    }

    public static void setFixMaghribTime(boolean fixMaghribTime) {
        getPreferences().edit().putBoolean(PreferenceType.FIX_MAGHRIB_TIME.getString(), fixMaghribTime).apply();
    }

    public static boolean getFixMaghribTime() {
        return getPreferences().getBoolean(PreferenceType.FIX_MAGHRIB_TIME.getString(), false);
    }

    public static void setSilentModeOnFriday(boolean isSilentModeOnFriday) {
        // Writes the same IS_SILENT_MODE_ON_CUMA key as setIsSilentModeOnCuma, so either setter
        // changes what isSilentModeOnCuma returns.
        getPreferences().edit().putBoolean(PreferenceType.IS_SILENT_MODE_ON_CUMA.getString(), isSilentModeOnFriday).apply();
    }

    public static int getSilentMode() {
        // The value is kept as a String and parsed here, and an absent key parses "0". A stored
        // non-numeric string makes Integer.parseInt throw NumberFormatException, and a value of
        // another type under this key makes getString throw ClassCastException.
        return Integer.parseInt(getPreferences().getString(PreferenceType.SILENT_MODE_TYPE.getString(), "0"));
    }

    public static int getSilentModeTime() {
        // Uses the same store-as-string-then-parse scheme as getSilentMode; with nothing stored
        // the result is 15.
        return Integer.parseInt(getPreferences().getString(PreferenceType.SILENT_MODE_TIME.getString(), "15"));
    }

    public static int getSilentModeTimeOfCuma() {
        // Returns a fixed value that is not read from preferences; nothing in this class stores
        // it.
        return 75;
    }

    public static boolean isSilentModeOnSalaatTimes() {
        return getPreferences().getBoolean(PreferenceType.IS_SILENT_MODE_ON_SALAAT_TIMES.getString(), false);
    }

    public static void setIsSilentModeOnSalaatTimes(boolean value) {
        getPreferences().edit().putBoolean(PreferenceType.IS_SILENT_MODE_ON_SALAAT_TIMES.getString(), value).apply();
    }

    public static boolean isSilentModeOnCuma() {
        // Reads the key that both setSilentModeOnFriday and setIsSilentModeOnCuma write.
        return getPreferences().getBoolean(PreferenceType.IS_SILENT_MODE_ON_CUMA.getString(), false);
    }

    public static void setIsSilentModeOnCuma(boolean value) {
        getPreferences().edit().putBoolean(PreferenceType.IS_SILENT_MODE_ON_CUMA.getString(), value).apply();
    }

    public static int getReminderScreenDisplayTime() {
        // Parsed from a string like getSilentMode, with the same failure cases; defaults to 5 when
        // unset.
        return Integer.parseInt(getPreferences().getString(PreferenceType.REMINDER_SCREEN_DISPLAY_TIME.getString(), "5"));
    }

    public static boolean isSilentModeForReminders() {
        return getPreferences().getBoolean(PreferenceType.IS_SILENT_MODE_FOR_REMINDERS.getString(), false);
    }

    public static boolean isPlayingSoundsAlways() {
        return getPreferences().getBoolean(PreferenceType.PLAY_SOUNDS_ALWAYS.getString(), false);
    }

    public static void setShareBackgroundImageId(String id) {
        getPreferences().edit().putString(PreferenceType.SHARE_BACKGROUND_IMAGE_ID.getString(), id).apply();
    }

    public static String getShareBackgroundImageId() {
        return getPreferences().getString(PreferenceType.SHARE_BACKGROUND_IMAGE_ID.getString(), "0");
    }

    public static String getSharingImageFileName() {
        return getPreferences().getString(PreferenceType.SHARING_IMAGE_FILE_NAME.getString(), "image.png");
    }

    public static void setSharingImageFileName(String fileName) {
        getPreferences().edit().putString(PreferenceType.SHARING_IMAGE_FILE_NAME.getString(), fileName).apply();
    }

    public static boolean isNextSalaatTimeHighlighted() {
        return getPreferences().getBoolean(PreferenceType.IS_NEXT_SALAAT_TIME_HIGHLIGHTED.getString(), false);
    }

    public static boolean hasMigration(String name) {
        // Keeps one flag per migration name: the key is the PreferenceType string, an underscore,
        // then name, so name "x" reads "<base>_x". Names never written read false.
        return getPreferences().getBoolean(PreferenceType.HAS_MIGRATION.getString() + "_" + name, false);
    }

    public static void setHasMigration(String name, boolean didCommit) {
        // Must receive exactly the same name string as hasMigration for that flag to be found.
        getPreferences().edit().putBoolean(PreferenceType.HAS_MIGRATION.getString() + "_" + name, didCommit).apply();
    }

    public static boolean hasRowTracker() {
        // Defaults to true, unlike most flags here.
        return getPreferences().getBoolean(PreferenceType.HAS_ROW_TRACKER.getString(), true);
    }

    public static void setHasRowTracker(boolean hasRowTracker) {
        getPreferences().edit().putBoolean(PreferenceType.HAS_ROW_TRACKER.getString(), hasRowTracker).apply();
    }

    public static String getQuranPageColor() {
        // The default is a "#rrggbb" colour string; nothing here checks the format of what
        // setQuranPageColor stores.
        return getPreferences().getString(PreferenceType.QURAN_PAGE_COLOR.getString(), "#f9f6ef");
    }

    public static void setQuranPageColor(String color) {
        getPreferences().edit().putString(PreferenceType.QURAN_PAGE_COLOR.getString(), color).apply();
    }

    public static int getLastQuranPageNo() {
        // Returns 0 when no page has been saved; the row id below uses the same default.
        return getPreferences().getInt(PreferenceType.LAST_QURAN_PAGE_NO.getString(), 0);
    }

    public static void setLastQuranPageNo(int pageNo) {
        getPreferences().edit().putInt(PreferenceType.LAST_QURAN_PAGE_NO.getString(), pageNo).apply();
    }

    public static int getLastQuranPageRowId() {
        return getPreferences().getInt(PreferenceType.LAST_QURAN_PAGE_ROW_ID.getString(), 0);
    }

    public static void setLastQuranPageRowId(int rowId) {
        getPreferences().edit().putInt(PreferenceType.LAST_QURAN_PAGE_ROW_ID.getString(), rowId).apply();
    }

    public static String getSelectedQuranReader() {
        return getPreferences().getString(PreferenceType.SELECTED_QURAN_REDAER.getString(), "ghamdi");
    }

    public static void setSelectedQuranReader(String reader) {
        getPreferences().edit().putString(PreferenceType.SELECTED_QURAN_REDAER.getString(), reader).apply();
    }

    public static float getSelectedQuranReadingSpeed() {
        // Returns 1f when no speed has been saved.
        return getPreferences().getFloat(PreferenceType.SELECTED_QURAN_READING_SPEED.getString(), 1f);
    }

    public static void setSelectedQuranReadingSpeed(float value) {
        getPreferences().edit().putFloat(PreferenceType.SELECTED_QURAN_READING_SPEED.getString(), value).apply();
    }

    public static boolean hasDoubleTapInfoShowed() {
        return getPreferences().getBoolean(PreferenceType.HAS_DOUBLE_TAP_INFO_SHOWED.getString(), false);
    }

    public static void setHasDoubleTapInfoShowed(boolean value) {
        getPreferences().edit().putBoolean(PreferenceType.HAS_DOUBLE_TAP_INFO_SHOWED.getString(), value).apply();
    }

    public static int getLastFridayOfYear() {
        // Holds a day-of-year number. Calendar.DAY_OF_YEAR starts at 1, so the default 0 never
        // matches a real day and marks the value as unset.
        return getPreferences().getInt(PreferenceType.LAST_FRIDAY_OF_YEAR.getString(), 0);
    }

    public static void setLastFridayOfYear(int dayOfYear) {
        getPreferences().edit().putInt(PreferenceType.LAST_FRIDAY_OF_YEAR.getString(), dayOfYear).apply();
    }

    public static boolean notShowProtectedAppsAttentionAgain() {
        return getPreferences().getBoolean(PreferenceType.NOT_SHOW_PROTECTED_APPS_ATTENTION_AGAIN.getString(), false);
    }

    public static void setNotShowProtectedAppsAttentionAgain(boolean status) {
        getPreferences().edit().putBoolean(PreferenceType.NOT_SHOW_PROTECTED_APPS_ATTENTION_AGAIN.getString(), status).apply();
    }

    public static int getApplicationTheme() {
        return getPreferences().getInt(PreferenceType.APPLICATION_THEME.getString(), 2);
    }

    public static void setApplicationTheme(int theme) {
        getPreferences().edit().putInt(PreferenceType.APPLICATION_THEME.getString(), theme).apply();
        // Reads the value straight back for logging; because apply() has already updated the
        // in-memory map, the log shows the theme just set even before it reaches disk.
        LogUtility.i("ThemePreference", "getApplicationTheme", getApplicationTheme());
    }

    public static boolean isScreenLightAlwaysOn() {
        return getPreferences().getBoolean(PreferenceType.SCREEN_LIGHT_ALWAYS_ON.getString(), false);
    }

    public static void setScreenLightAlwaysOn(boolean isAlwaysOn) {
        getPreferences().edit().putBoolean(PreferenceType.SCREEN_LIGHT_ALWAYS_ON.getString(), isAlwaysOn).apply();
    }

    public static String getBackgroundCategory() {
        // Defaults to null, not "", so callers must check for null before using the result;
        // getBackgroundImage behaves the same way.
        return getPreferences().getString(PreferenceType.BACKGROUND_CATEGORY.getString(), null);
    }

    public static void setBackgroundCategory(String category) {
        getPreferences().edit().putString(PreferenceType.BACKGROUND_CATEGORY.getString(), category).apply();
    }

    public static String getBackgroundImage() {
        return getPreferences().getString(PreferenceType.BACKGROUND_IMAGE.getString(), null);
    }

    public static void setBackgroundImage(String image) {
        getPreferences().edit().putString(PreferenceType.BACKGROUND_IMAGE.getString(), image).apply();
    }

    public static Integer getEBookLastLocationOf(String title) {
        // Uses a per-title key made of the base string, an underscore and the title, so title "A"
        // reads "<base>_A". Returns 0, boxed into an Integer, for a title never saved.
        return getPreferences().getInt(PreferenceType.E_BOOK_LAST_LOCATION_OF.getString() + "_" + title, 0);
    }

    public static void setEBookLastLocationOf(String title, Integer location) {
        // A null location is unboxed for putInt and throws a NullPointerException; the other
        // Integer and Float setters below behave the same way.
        getPreferences().edit().putInt(PreferenceType.E_BOOK_LAST_LOCATION_OF.getString() + "_" + title, location).apply();
    }

    public static Float getEBookLastPercentageOf(String title) {
        return getPreferences().getFloat(PreferenceType.E_BOOK_LAST_PERCENTAGE_OF.getString() + "_" + title, 0f);
    }

    public static void setEBookLastPercentageOf(String title, Float percentage) {
        getPreferences().edit().putFloat(PreferenceType.E_BOOK_LAST_PERCENTAGE_OF.getString() + "_" + title, percentage).apply();
    }

    public static String getEBookBookmarksOf(String title) {
        // Bookmarks are one opaque string per title, "" when none; any encoding inside it is the
        // caller's.
        return getPreferences().getString(PreferenceType.E_BOOK_BOOKMARKS_OF.getString() + "_" + title, "");
    }

    public static void setEBookBookmarksOf(String title, String bookmarks) {
        // Prints the whole bookmark string to standard output on every save, before storing it.
        System.out.println("bookmarks " + bookmarks);
        getPreferences().edit().putString(PreferenceType.E_BOOK_BOOKMARKS_OF.getString() + "_" + title, bookmarks).apply();
    }

    public static String getEBookTheme() {
        return getPreferences().getString(PreferenceType.E_BOOK_THEME.getString(), "light");
    }

    public static void setEBookTheme(String theme) {
        getPreferences().edit().putString(PreferenceType.E_BOOK_THEME.getString(), theme).apply();
    }

    public static Integer getEBookFontSize() {
        return getPreferences().getInt(PreferenceType.E_BOOK_FONT_SIZE.getString(), 16);
    }

    public static void setEBookFontSize(Integer size) {
        getPreferences().edit().putInt(PreferenceType.E_BOOK_FONT_SIZE.getString(), size).apply();
    }

    public static Float getEBookLineHeight() {
        return getPreferences().getFloat(PreferenceType.E_BOOK_LINE_HEIGHT.getString(), 1.0f);
    }

    public static void setEBookLineHeight(Float size) {
        getPreferences().edit().putFloat(PreferenceType.E_BOOK_LINE_HEIGHT.getString(), size).apply();
    }

    public static String getFolioLastReadLocatorOf(String title) {
        // Uses a per-title string key like the e-book entries, returning "" when nothing was
        // saved.
        return getPreferences().getString(PreferenceType.FOLIO_LAST_READ_LOCATOR.getString() + "_" + title, "");
    }

    public static void setFolioLastReadLocatorOf(String title, String locator) {
        getPreferences().edit().putString(PreferenceType.FOLIO_LAST_READ_LOCATOR.getString() + "_" + title, locator).apply();
    }

    public static String getLastMagazineId() {
        return getPreferences().getString(PreferenceType.LAST_MAGAZINE_ID.getString(), "");
    }

    public static void setLastMagazineId(String magazineId) {
        getPreferences().edit().putString(PreferenceType.LAST_MAGAZINE_ID.getString(), magazineId).apply();
    }

    public static int getLastPageNo() {
        return getPreferences().getInt(PreferenceType.LAST_PAGE_NO.getString(), 0);
    }

    public static void setLastPageNo(int pageNo) {
        getPreferences().edit().putInt(PreferenceType.LAST_PAGE_NO.getString(), pageNo).apply();
    }

    public static boolean getLastMagazineIsPreview() {
        return getPreferences().getBoolean(PreferenceType.LAST_MAGAZINE_IS_PREVIEW.getString(), false);
    }

    public static void setLastMagazineIsPreview(boolean isPreview) {
        getPreferences().edit().putBoolean(PreferenceType.LAST_MAGAZINE_IS_PREVIEW.getString(), isPreview).apply();
    }

    public static void setIncomplateMagazineCount(String magazineId, long count) {
        // Unlike every other key here, the key is the magazine id alone with no PreferenceType
        // prefix, so it shares the key space with all other settings. String.valueOf turns a null
        // id into the key "null".
        getPreferences().edit().putLong(String.valueOf(magazineId), count).apply();
    }

    public static long getIncomplateMagazineCount(String magazineId) {
        // Returns 0 when nothing was stored for this id.
        return getPreferences().getLong(String.valueOf(magazineId), 0);
    }

    public static void removeIncomplateMagazineCount(String magazineId) {
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        getPreferences().edit().remove(String.valueOf(magazineId)).commit();
    }

    public static void resetLastMagazine() {
        // Sets the id to "0" rather than "", so after a reset getLastMagazineId returns "0", while
        // a never-set id returns "". A check for an empty id therefore does not treat a reset as
        // empty.
        setLastMagazineId("0");
        setLastPageNo(0);
        setLastMagazineIsPreview(false);
    }

    public static boolean hasFtsSupport() {
        return getPreferences().getBoolean(PreferenceType.HAS_FTS_SUPPORT.getString(), false);
    }

    public static void setHasFtsSupport(boolean hasFTS) {
        getPreferences().edit().putBoolean(PreferenceType.HAS_FTS_SUPPORT.getString(), hasFTS).apply();
    }

    public static boolean hasDelailulHayratRowTracker() {
        // Defaults to true, matching hasRowTracker.
        return getPreferences().getBoolean(PreferenceType.HAS_DELAILUL_HAYRAT_ROW_TRACKER.getString(), true);
    }

    public static void setHasDelailulHayratRowTracker(boolean hasRowTracker) {
        getPreferences().edit().putBoolean(PreferenceType.HAS_DELAILUL_HAYRAT_ROW_TRACKER.getString(), hasRowTracker).apply();
    }

    public static Integer getLastDelailulHayratPageNo() {
        // Returns 0 when unset, boxed into an Integer.
        return getPreferences().getInt(PreferenceType.LAST_DELAILUL_HAYRAT_PAGE_NO.getString(), 0);
    }

    public static void setLastDelailulHayratPageNo(Integer pageNo) {
        getPreferences().edit().putInt(PreferenceType.LAST_DELAILUL_HAYRAT_PAGE_NO.getString(), pageNo).apply();
    }

    public static int getLastDelailulHayratPageRowId() {
        return getPreferences().getInt(PreferenceType.LAST_DELAILUL_HAYRAT_PAGE_ROW_ID.getString(), 0);
    }

    public static void setLastDelailulHayratPageRowId(int rowId) {
        getPreferences().edit().putInt(PreferenceType.LAST_DELAILUL_HAYRAT_PAGE_ROW_ID.getString(), rowId).apply();
    }

    public static float getSelectedDelailulHayratReadingSpeed() {
        // Returns 1f when unset, the same default as the Quran reading speed.
        return getPreferences().getFloat(PreferenceType.SELECTED_DELAILUL_HAYRAT_READING_SPEED.getString(), 1f);
    }

    public static void setSelectedDelailulHayratReadingSpeed(float value) {
        getPreferences().edit().putFloat(PreferenceType.SELECTED_DELAILUL_HAYRAT_READING_SPEED.getString(), value).apply();
    }

}
