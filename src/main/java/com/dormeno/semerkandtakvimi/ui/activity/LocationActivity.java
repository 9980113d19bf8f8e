/*
 * Lets the user pick a location by drilling down from countries to cities and, for one country, to
 * districts, then starts a background download of that location's data. Each level's list is
 * fetched from the web service by AsyncArrayAdapter, parsed from JSON into Location objects and
 * shown in a list that the search box filters. The locationType field holds the current level;
 * click and back handlers change it and start a new fetch, and countryId and cityId carry the
 * chosen parent into the next URL. When the final location is chosen, runAsyncTask passes it as
 * JSON to DataDownloadService. A local broadcast on completion then opens MainActivity.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.LocationArrayAdapter;
import com.dormeno.semerkandtakvimi.constant.LocationType;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.service.DataDownloadService;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends AppCompatActivity {

    /**
     * Log TAG
     */
    private static String TAG = "LocationActivity";

    /**
     * Fields
     */
    private ListView listView;
    private EditText inputSearch;
    /**
     * Null until the first fetch finishes, because it is assigned in doInBackground; the search
     * listener and onBackPressed check for null before using it.
     */
    private ArrayAdapter<Location> adapter;
    /**
     * Written only when stepping back from districts, and read only for logging in doInBackground.
     */
    private int locationId;
    /**
     * Set when a country is clicked; used in the cities URL and as the parentId of each parsed
     * city.
     */
    private int countryId;
    private int cityId;
    /**
     * Becomes the parent of a chosen city; cityName becomes the parent of a chosen district.
     */
    private String countryName;
    private String cityName;
    /**
     * The most recently clicked item; runAsyncTask serializes and checks this object.
     */
    private Location location;
    /**
     * Starts at COUNTRY, so a new activity loads the country list first; click and back handlers
     * move it between levels.
     */
    private LocationType locationType = LocationType.COUNTRY;
    /**
     * Stays empty here, so a clicked country gets an empty parent.
     */
    private String parentLocationInfo ="";
    private ProgressDialog progressDialog;

    /**
     * Broadcast Receiver
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtility.i(TAG, "intent", intent.getAction());
            // Closes the progress dialog that runAsyncTask left showing during the download.
            DialogManager.dismissDialog(LocationActivity.this, progressDialog);

            // controller lokasyon seçimi yapıldığını öğrensin
            CalendarManager.fromLocationsActivity = true;

            new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(new Intent(context, MainActivity.class));
        }
    };

    /** ------------------------------------------------------------
     *  onCreate
     *  ------------------------------------------------------------
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_location);
        listView = (ListView)findViewById(R.id.list_view);
        inputSearch = (EditText) findViewById(R.id.inputSearch);

        // The keyboard starts hidden; onPostExecute shows it once a list is ready.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // One non-cancelable dialog is shared by list fetches and the data download. The
        // AsyncArrayAdapter constructor shows it, and onPostExecute or the broadcast receiver
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.data_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        LogUtility.i(TAG, "locationType: " + locationType.getString());

        // Holds on every fresh activity because the field starts at COUNTRY, so creation always
        // begins with the country list.
        if(locationType == LocationType.COUNTRY){
            new AsyncArrayAdapter(LocationType.COUNTRY).execute();
        }

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(adapter != null){
                    // Filters the adapter currently shown; before the first list loads there is
                    // nothing to filter.
                    LocationActivity.this.adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read from the list view, so with a filter active the position refers to the
                // filtered items.
                location = (Location) listView.getItemAtPosition(position);

                if(locationType == LocationType.COUNTRY){
                    // Checked before changing level, so when offline the user stays on the country
                    // list.
                    if(!NetworkUtility.isConnectionAvailable(getBaseContext())){
                        DialogManager.showAttentionAlert(LocationActivity.this, getString(R.string.check_internet_connection));
                        return;
                    }
                    countryName = location.getDisplayName();
                    location.setParent(parentLocationInfo);
                    LocationActivity.this.countryId = location.getLocationId();
                    inputSearch.setHint(R.string.search_city);
                    // The level switches at once, but the list still shows countries until
                    // onPostExecute installs the city adapter.
                    locationType = LocationType.CITY;
                    new AsyncArrayAdapter(LocationType.CITY).execute();
                }
                else if(locationType == LocationType.CITY){
                    cityId = location.getLocationId();
                    cityName = location.getDisplayName();

                    // Only the country with id 1 has a district level; in every other country the
                    // chosen city is final and goes straight to download.
                    if(countryId == 1) {
                        if (!NetworkUtility.isConnectionAvailable(getBaseContext())) {
                            DialogManager.showAttentionAlert(LocationActivity.this, getString(R.string.check_internet_connection));
                            return;
                        }
                        inputSearch.setHint(R.string.search_district);
                        locationType = LocationType.DISTRICT;
                        new AsyncArrayAdapter(LocationType.DISTRICT).execute();
                    }
                    else {
                        // Records the country name as the city's parent before serialization.
                        location.setParent(countryName);
                        runAsyncTask();
                    }
                }
                else if(locationType == LocationType.DISTRICT){
                    location.setParent(cityName);
                    runAsyncTask();
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter(DataDownloadService.DATA_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /** ------------------------------------------------------------
     *  runAsyncTask
     *  ------------------------------------------------------------
     * */
    private void runAsyncTask(){

        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the alert or progress dialog appears.
        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);

        // Check if device is connected to the network
        if(!NetworkUtility.isConnectionAvailable(getBaseContext())){
            DialogManager.showAttentionAlert(LocationActivity.this, getString(R.string.check_internet_connection));
            return;
        }

        // Check if location is already exist in the database
        if(LocationManager.isLocationExist(location.getLocationId())){
            inputSearch.setText("");
            DialogManager.showAttentionAlert(LocationActivity.this, getString(R.string.exist_location_error));
            return;
        }

        // The dialog may still be showing from a list fetch, so show is only called when it is
        // hidden.
        if(progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Start downloading the location's data
        Intent intent = new Intent(LocationActivity.this, DataDownloadService.class);
        // Only fields marked with Gson's @Expose go into the JSON passed to the service.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        intent.putExtra("location", gson.toJson(location));
        // The service is given the current year from CalendarUtility along with the location; the
        // dialog stays up until the completion broadcast arrives.
        intent.putExtra("year", CalendarUtility.getYear());
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog so it is not left attached to a window that has been destroyed.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // Back does nothing until the first list has loaded.
        if(adapter == null){
            return;
        }

        // Steps up one level and reloads it. For example, from DISTRICT the cities are fetched
        // again using the kept countryId, and cityId keeps its old value.
        if(locationType == LocationType.DISTRICT){
            locationId = countryId;
            inputSearch.setHint(R.string.search_city);
            locationType = LocationType.CITY;
            new AsyncArrayAdapter(LocationType.CITY).execute();
        }
        else if(locationType == LocationType.CITY){
            inputSearch.setHint(R.string.search_country);
            locationType = LocationType.COUNTRY;
            new AsyncArrayAdapter(LocationType.COUNTRY).execute();
        }
        else{
            // At the country level, the user goes to MainActivity if a location is already saved;
            // otherwise the task is sent to the background rather than finishing.
            if(LocationManager.hasLocation()) {
                startActivity(new Intent(LocationActivity.this, MainActivity.class));
            }
            else{
                moveTaskToBack(true);
            }
        }

        // Clears the search box after every back step, which also resets the filter.
        inputSearch.setText("");
    }

    /**
     * This method is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // back button
            case android.R.id.home:

                // The toolbar home button behaves like the back button.
                onBackPressed();

                inputSearch.setText("");

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Async Tasks
     */
    private class AsyncArrayAdapter extends AsyncTask<String, Void, ArrayAdapter<Location>> {

        /**
         * Built once in the constructor from the type and the countryId or cityId at that moment.
         */
        private String url;
        private LocationType type;

        /** Constructors */
        public AsyncArrayAdapter(LocationType type){

            this.type = type;
            switch (type) {
                case COUNTRY: {
                    url = App.getWebServiceUrl() + "/countries";
                    break;
                }
                case CITY: {
                    url = App.getWebServiceUrl() + "/cities?countryId=" + countryId;
                    break;
                }
                case DISTRICT: {
                    url = App.getWebServiceUrl() + "/districts?cityId=" + cityId;
                    break;
                }
            }

            Log.i("url", url + "");
            progressDialog.show();
        }

        /** Do the task
         *  ----------------------------------------------------
         * */
        @Override
        protected ArrayAdapter<Location> doInBackground(String... params) {

            LogUtility.i(TAG, "LocationId:" + locationId);

            /** Download locations */
            String response = Downloader.getString(url);

            // map to list
            List<Location> list = new ArrayList<Location>();

            try {

                // If the response does not parse as a JSON array, the JSONException is caught and
                // the list stays empty or partly filled; an adapter is still returned.
                JSONArray jsonArray = new JSONArray(response);
                int size = jsonArray.length();

                // COUNTRY
                if(this.type == LocationType.COUNTRY){
                    for (int i = 0; i < size; i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Location location = new Location();
                        location.setType(LocationType.COUNTRY.getString());
                        location.setLocationId(Integer.valueOf(jsonObject.get("Id").toString())) ;
                        location.setName(jsonObject.get("Name").toString());
                        location.setDisplayName(jsonObject.get("DisplayName").toString());
                        // Countries get an empty parent and no parentId; cities and districts get
                        // the parent id chosen at the level above.
                        location.setParent("");
                        list.add(location);
                    }
                }

                // CITY
                if(this.type == LocationType.CITY){
                    for (int i = 0; i < size; i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Location location = new Location();
                        location.setType(LocationType.CITY.getString());
                        // Uses countryId as read while the task runs in the background.
                        location.setParentId(countryId);
                        location.setLocationId(Integer.valueOf(jsonObject.get("Id").toString())) ;
                        location.setName(jsonObject.get("Name").toString());
                        location.setDisplayName(jsonObject.get("DisplayName").toString());
                        list.add(location);
                    }
                }

                // DISTRICT
                if(this.type == LocationType.DISTRICT){

                    for (int i = 0; i < size; i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Location location = new Location();
                        location.setType(LocationType.DISTRICT.getString());
                        // Uses cityId as read while the task runs in the background.
                        location.setParentId(cityId);
                        location.setLocationId(Integer.valueOf(jsonObject.get("Id").toString())) ;
                        location.setName(jsonObject.get("Name").toString());
                        location.setDisplayName(jsonObject.get("DisplayName").toString());

                        list.add(location);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Replaces the activity's adapter field from the background thread before
            // onPostExecute sets it on the list, so the search filter targets the new list right
            // away.
            return adapter = new LocationArrayAdapter(LocationActivity.this, list);
        }

        /**
         * Prepare UI Components
         */
        @Override
        protected void onPostExecute(ArrayAdapter<Location> result) {
            super.onPostExecute(result);

            // Runs on the UI thread after the fetch; the new adapter then replaces the previous
            // list.
            result.notifyDataSetChanged();
            listView.setAdapter(result);

            // Clearing the text triggers onTextChanged, which filters the new adapter with an
            // empty query.
            inputSearch.setText("");

            progressDialog.dismiss();
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard for the search field once the list is ready to filter.
            imm.showSoftInput(inputSearch, 0);
        }
    }
}
