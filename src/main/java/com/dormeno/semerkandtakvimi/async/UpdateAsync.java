/*
 * Asks the web service for changes since the stored update date and downloads the affected texts,
 * holy days, salaat times and concise words into the database. It also offers an app-store link
 * when the reply carries an Android application entry. doInBackground parses the JSON reply
 * section by section and folds each download's outcome into one flag; only if all of them succeed
 * is the server's UpdateDate saved, so after a partial failure the next check asks from the old
 * date again. A ProgressDialog, created only for AppCompatActivity contexts, appears through
 * publishProgress when work starts and is dismissed in onPostExecute, which then shows the release
 * notes.
 */
package com.dormeno.semerkandtakvimi.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.firebase.crash.FirebaseCrash;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.view.BugItemView;
import com.dormeno.semerkandtakvimi.view.FeatureHeaderView;
import com.dormeno.semerkandtakvimi.view.FeatureItemView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAsync extends AsyncTask<Void, Integer, Void> {

    private static String TAG = LogUtility.makeLogTag(UpdateAsync.class);
    private ProgressDialog progressDialog;
    private Context mContext;
    /**
     * Server timestamp taken from the reply; it becomes the stored update date only after every
     * download has succeeded.
     */
    private String updateDate;
    /**
     * Written on the background thread and read in onPostExecute; it stays null when the reply has
     * no Application section or parsing failed before reaching it.
     */
    private JSONObject applicationUpdate;

    public UpdateAsync(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progressDialog exists only for activity contexts; onProgressUpdate and onPostExecute
        // repeat this instanceof check before touching it, so it is never used while null.
        if (mContext instanceof AppCompatActivity) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.data_updating));
            progressDialog.setCancelable(false);
        }
    }

    /**
     * A text check before JSON parsing: the reply is rejected when it is null or empty or contains
     * an empty object or empty string anywhere, and it must mention UpdateDate and contain ':',
     * '-', 'T' and 'Z'. A rejected reply leaves the stored date untouched and shows nothing.
     */
    private boolean isDataValid(String data) {
        boolean isDataValid =
                data != null && data.length() != 0
                && !data.contains("{}")
                && !data.contains("\"\"")
                && data.contains("UpdateDate") &&
                        data.contains(":") &&
                        data.contains("-") &&
                        data.contains("T") &&
                        data.contains("Z");
        return isDataValid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The stored date, written only after a fully successful run, goes into the date query
        // parameter.
        String data = Downloader
                .getString(App.getWebServiceUrl() + "/checkupdates?date=" + PreferenceManager.getUpdateDate());
        LogUtility.i(TAG, "UPDATE CONFIG: " + data);
        if (isDataValid(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                updateDate = jsonObject.getString("UpdateDate");
                LogUtility.i(TAG, "UPDATE: updateDate: " + updateDate);
                // With booleans, &= evaluates its right side every time, so one failed download
                // does not skip the rest; it only keeps the update date from being saved.
                boolean isSuccess = true;
                //Calendar update.
                if (jsonObject.has("Calendar")) {
                    // Calendar carries a single year; texts and holy days are fetched once for it
                    // and salaat times once per stored location, so three saved locations mean
                    // five downloads.
                    publishProgress(1);
                    int year = jsonObject.getInt("Calendar");
                    LogUtility.i(TAG, "year:" + year);
                    isSuccess &= DBManager.addTexts(year);
                    isSuccess &= DBManager.addHolyDays(year);
                    List<Location> locations = LocationManager.getLocations();
                    for (Location location : locations) {
                        isSuccess &= DBManager.addSalaatTimes(year, location);
                    }
                }
                //Salaattimes update.
                if (jsonObject.has("SalaatTime")) {
                    JSONArray salaatTimeUpdate = jsonObject.getJSONArray("SalaatTime");
                    List<Location> locations = LocationManager.getLocations();
                    int length = salaatTimeUpdate.length();
                    boolean hasUpdate = false;
                    // Each entry names a Year and a LocationId; entries for locations not stored
                    // on the device are skipped, so hasUpdate and the progress dialog follow only
                    // a matching location.
                    for (int i = 0; i < length; i++) {
                        int year = (Integer) salaatTimeUpdate.getJSONObject(i).get("Year");
                        int locationId = (Integer) salaatTimeUpdate.getJSONObject(i).get("LocationId");
                        for (Location location : locations) {
                            if (locationId == location.getLocationId()) {
                                hasUpdate = true;
                                publishProgress(1);
                                isSuccess &= DBManager.addSalaatTimes(year, location);
                            }
                        }
                    }
                    if (hasUpdate) {
                        LogUtility.i(TAG, "update on salaat times");
                        // After any matching download, DataProvider is refreshed and a sticky
                        // "SalaatTime" event is posted, which subscribers that register later
                        // still receive.
                        DataProvider.update();
                        EventBus.getDefault().postSticky("SalaatTime");
                    } else {
                        LogUtility.i(TAG, "no update on salaat times");
                    }
                }
                //Text update.
                if (jsonObject.has("Text")) {
                    publishProgress(1);
                    JSONArray textUpdate = jsonObject.getJSONArray("Text");
                    int length = textUpdate.length();
                    for (int i = 0; i < length; i++) {
                        int year = (Integer) textUpdate.getJSONObject(i).get("Year");
                        isSuccess &= DBManager.addTexts(year);
                    }
                    // This sticky "Text" event is posted whenever the section exists, even when it
                    // lists no years.
                    EventBus.getDefault().postSticky("Text");
                }
                //HolyDay update.
                if (jsonObject.has("HolyDay")) {
                    // Holy-day and concise-word updates publish no progress, so a reply holding
                    // only these sections runs without the dialog appearing.
                    JSONArray holyDayUpdate = jsonObject.getJSONArray("HolyDay");
                    int length = holyDayUpdate.length();
                    for (int i = 0; i < length; i++) {
                        int year = (Integer) holyDayUpdate.getJSONObject(i).get("Year");
                        isSuccess &= DBManager.addHolyDays(year);
                    }
                }
                //Concise Word update.
                if (jsonObject.has("ConciseWords")) {
                    isSuccess &= DBManager.addConciseWords();
                }
                if (jsonObject.has("Application")) {
                    applicationUpdate = jsonObject.getJSONObject("Application");
                    if (applicationUpdate.has("Android")) {
                        // An Android entry also publishes progress, so the dialog appears even
                        // when no data changes; the release notes follow in onPostExecute.
                        publishProgress(1);
                    }
                }
                if (isSuccess) {
                    PreferenceManager.setUpdateDate(updateDate);
                }
            } catch (JSONException e) {
                // Any JSONException skips the remaining sections and leaves the update date
                // unsaved; the error is reported to Firebase crash reporting.
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mContext instanceof AppCompatActivity) {
            Integer currentProgress = values[0];
            // Every publishProgress call passes 1, and the isShowing check keeps repeated calls
            // from showing the dialog more than once.
            if (currentProgress > 0 && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mContext instanceof AppCompatActivity) {
            // dismiss is called even when the dialog was never shown, which happens when the reply
            // started no work.
            progressDialog.dismiss();
            if (applicationUpdate != null) {
                if (applicationUpdate.has("Android")) {
                    showAppUpdateAlert();
                }
            }
        }
    }

    /**
     * Builds a scrollable vertical list: a header of the app name, " v " and ApplicationVersion,
     * then one FeatureItemView per Features entry and one BugItemView per BugFixes entry.
     */
    private void showAppUpdateAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(true);
        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        scrollView.addView(linearLayout);
        LogUtility.i(TAG, "UPDATE: has Android: " + applicationUpdate.has("Android"));
        try {
            JSONObject androidUpdate = applicationUpdate.getJSONObject("Android");
            String versionName = androidUpdate.getString("ApplicationVersion");
            FeatureHeaderView featureHeaderView = new FeatureHeaderView(mContext);
            featureHeaderView.setText(mContext.getString(R.string.app_name) + " v " + versionName
                    + " Yay\u0131nda!");
            linearLayout.addView(featureHeaderView);
            if (androidUpdate.has("Features")) {
                JSONArray features = androidUpdate.getJSONArray("Features");
                int len = features.length();
                for (int i = 0; i < len; i++) {
                    JSONObject feature = features.getJSONObject(i);
                    FeatureItemView featureItemView = new FeatureItemView(mContext);
                    featureItemView.setText(feature.getString("Feature"));
                    linearLayout.addView(featureItemView);
                }
            }
            if (androidUpdate.has("BugFixes")) {
                JSONArray bugFixes = androidUpdate.getJSONArray("BugFixes");
                int len = bugFixes.length();
                for (int i = 0; i < len; i++) {
                    JSONObject bugFix = bugFixes.getJSONObject(i);
                    BugItemView bugItemView = new BugItemView(mContext);
                    bugItemView.setText(bugFix.getString("Bug"));
                    linearLayout.addView(bugItemView);
                }
            }
        } catch (JSONException e) {
            // A JSONException partway through keeps the views added so far, and the dialog is
            // still shown with whatever was built.
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
        alertDialog.setView(scrollView);
        alertDialog.setPositiveButton(R.string.download_now,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens the app_market_url string resource with
                        // ACTION_VIEW, so any app that handles that URI receives it.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(mContext.getString(R.string.app_market_url)));
                        mContext.startActivity(goToMarket);
                    }
                });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

}
