/*
 * Downloads prayer-time data for one location on a background thread, then sends the user either
 * to MainActivity or back to LocationActivity. doInBackground takes one of two paths, depending on
 * whether LocationManager already holds a location. It records in isFullDataDownloadedSuccessfuly
 * whether the required downloads worked, and it saves the location only after they have.
 * onPostExecute decides on that field rather than on the returned result, and it sets a static
 * CalendarManager flag before it starts MainActivity.
 */
package com.dormeno.semerkandtakvimi.async;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.activity.LocationActivity;
import com.dormeno.semerkandtakvimi.activity.MainActivity;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.DialogUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

public class AsyncSalaatTimes extends AsyncTask<Object, Object, Boolean> {

    private static String TAG = LogUtility.makeLogTag(AsyncSalaatTimes.class);
    /**
     * Written only in doInBackground and read in onPostExecute; it stays false unless the required
     * downloads of the chosen path succeed, and false leads to the error dialog.
     */
    private boolean isFullDataDownloadedSuccessfuly;
    private Context mContext;
    private int year;
    private Location location;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public AsyncSalaatTimes(Context context, Location location, int year) {
        this.mContext = context;
        this.year = year;
        this.location = location;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        boolean isSuccess;
        // With no stored location, four downloads must all succeed before the location is saved:
        // salaat times for the constructor's year, texts and holy days for
        // CalendarUtility.getYear(), and the concise words; the salaat year and the text year can
        // therefore differ.
        if (!LocationManager.hasLocation()) {
            boolean isSalaatTimesSuccess = DBManager.addSalaatTimes(year, location);
            boolean isTextSuccess = DBManager.addTexts(CalendarUtility.getYear());
            boolean isHolyDaySuccess = DBManager.addHolyDays(CalendarUtility.getYear());
            boolean isConciseWordsSuccess = DBManager.addConciseWords();
            isFullDataDownloadedSuccessfuly = isSalaatTimesSuccess && isTextSuccess && isHolyDaySuccess &&
                    isConciseWordsSuccess;
            if (isFullDataDownloadedSuccessfuly) {
                LocationManager.addLocation(location);
                //@formatter:off
                boolean isSucsessFor2016 = DBManager.addSalaatTimes(2016, location);
                if (isSucsessFor2016) {
                    DBManager.addTexts(2016);
                    DBManager.addHolyDays(2016);
                }
                //@formatter:on
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } else {
            // With a location already stored, only this location's salaat times for the requested
            // year are required; this path downloads no texts, holy days or concise words for that
            // year.
            boolean isSalaatTimesSuccess = DBManager.addSalaatTimes(year, location);
            if (isSalaatTimesSuccess) {
                isFullDataDownloadedSuccessfuly = true;
                LocationManager.addLocation(location);
                CalendarManager.fromLocationsFragment = true;
                //@formatter:off
                boolean isSuccessFor2016 = DBManager.addSalaatTimes(2016, location);
                LogUtility.i(TAG, "isSuccessFor2016", isSuccessFor2016);
                // Both flags start true, so when 2016 texts already exist nothing more is
                // downloaded and the 2016 salaat times are kept; only a failed text or holy-day
                // download removes this location's 2016 times again.
                boolean isTextSuccess2016 = true;
                boolean isHolyDaySuccess2016 = true;
                if (isSuccessFor2016) {
                    if (!DataProvider.isTextExist(2016)) {
                        isTextSuccess2016 = DBManager.addTexts(2016);
                        isHolyDaySuccess2016 = DBManager.addHolyDays(2016);
                    }
                    if (!isTextSuccess2016 || !isHolyDaySuccess2016) {
                        DBManager.removeSalaatTimes(location.getLocationId(), 2016);
                    }
                }
                //@formatter:on
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        // A failure with a non-activity context shows nothing and starts no activity.
        if (!isFullDataDownloadedSuccessfuly) {
            if (mContext instanceof AppCompatActivity) {
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setCancelable(false)
                        .setMessage(mContext.getString(R.string.an_error_occurred_when_downloading_the_data))
                        .setPositiveButton(R.string.ok, null).create();
                // The OK click listener is replaced once the dialog is shown, so pressing OK
                // starts LocationActivity without dismissing the dialog, and setCancelable(false)
                // stops the back key from closing it.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(mContext, LocationActivity.class));
                            }
                        });
                    }
                });
                DialogUtility.showDialog(mContext, alertDialog);
            }
        } else {
            //@formatter:off
            CalendarManager.fromLocationsActivity = true;
            mContext.startActivity(new Intent(mContext, MainActivity.class));
            //@formatter:on
        }
    }
}
