/*
 * Lets the user pick a place by drilling down from countries to cities and, for country id 1 only,
 * to districts. Each level is loaded from the web service into a filterable list.
 * AsyncArrayAdapter builds the URL from the current countryId or cityId, then downloads and parses
 * a JSON array into sorted Location entries and installs them as the list adapter. Picking a final
 * city or district hands the chosen Location to runAsyncTask, which checks the connection and
 * duplicates before starting AsyncSalaatTimes for the current year. The back key steps up one
 * level; at the country level it leaves for MainActivity or sends the task to the background.
 */
package com.dormeno.semerkandtakvimi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.LocationArrayAdapter;
import com.dormeno.semerkandtakvimi.async.AsyncSalaatTimes;
import com.dormeno.semerkandtakvimi.constant.LocationType;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends AppCompatActivity {

    private static String TAG = LogUtility.makeLogTag(LocationActivity.class);

    private ProgressDialog progressDialog;

    /**
     * Level the list is at. Item clicks and the back key branch on it, and it changes as each new
     * load starts.
     */
    private LocationType locationType = LocationType.COUNTRY;
    private String parentLocationInfo = "";
    /**
     * The chosen country and city ids feed the cities and districts URLs; locationId is only
     * logged.
     */
    private int countryId, cityId, locationId;
    private String countryName, cityName;

    private EditText inputSearch;
    private ListView listView;
    /**
     * Last selected list entry. runAsyncTask reads it, so it must be set before that call.
     */
    private Location location;
    private ArrayAdapter<Location> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location);
        listView = (ListView) findViewById(R.id.list_view);

        inputSearch = (EditText) findViewById(R.id.inputSearch);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Creating a new progressDialog and setting particulars
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.data_loading));
        // Not cancelable, so the user waits until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        LogUtility.i(TAG, "locationType: " + locationType.getString());

        // locationType starts as COUNTRY, so a fresh activity begins with the country list.
        if (locationType == LocationType.COUNTRY) {
            new AsyncArrayAdapter(LocationType.COUNTRY).execute();
        }

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // adapter stays null until the first list finishes loading, so typing before then
                // is ignored.
                if (adapter != null)
                    adapter.getFilter().filter(cs);
            }

            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                location = (Location) listView.getItemAtPosition(position);

                if (locationType == LocationType.COUNTRY) {
                    if(!NetworkUtility.isConnectionAvailable(getBaseContext())) {
                        DialogManager.showAttentionAlert(LocationActivity.this, "Lütfen internet bağlantınızı kontrol ediniz!");
                    } else {
                        countryName = location.getDisplayName();
                        location.setParent(parentLocationInfo);
                        countryId = location.getLocationId();
                        inputSearch.setHint(R.string.search_city);
                        // The assignment inside the argument moves locationType to CITY as the
                        // load starts, so the next click is handled as a city pick.
                        new AsyncArrayAdapter(locationType = LocationType.CITY).execute();
                    }
                } else if (locationType == LocationType.CITY) {
                    cityId = location.getLocationId();
                    cityName = location.getDisplayName();

                    // Only country id 1 has a district level. For any other country the city is
                    // the final choice and is saved with the country name as its parent.
                    if (countryId == 1) {
                        if (!NetworkUtility.isConnectionAvailable(getBaseContext())) {
                        	DialogManager.showAttentionAlert(LocationActivity.this, "Lütfen internet bağlantınızı kontrol ediniz!");
                        } else {
                            inputSearch.setHint(R.string.search_district);
                            new AsyncArrayAdapter(locationType = LocationType.DISTRICT).execute();
                        }
                    } else {
                        location.setParent(countryName);
                        runAsyncTask();
                    }

                } else if (locationType == LocationType.DISTRICT) {
                    // District is the last level; its parent is the city name kept from the
                    // previous click.
                    location.setParent(cityName);
                    runAsyncTask();
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Loads one level of locations. The constructor runs on the caller's thread and fixes the URL
     * from countryId or cityId at that moment. doInBackground then downloads and parses the data,
     * and onPostExecute installs the result.
     */
    private class AsyncArrayAdapter extends AsyncTask<String, Void, ArrayAdapter<Location>> {
        private String url;
        private LocationType type;

        public AsyncArrayAdapter(LocationType type) {
            this.type = type;

            switch (type) {
                case COUNTRY:
                    this.url = App.getWebServiceUrl() + "/countries";
                    break;
                case CITY:
                    // For example, countryId 5 gives the base URL plus /cities?countryId=5.
                    this.url = App.getWebServiceUrl() + "/cities?countryId=" + countryId;
                    break;
                case DISTRICT:
                    this.url = App.getWebServiceUrl() + "/districts?cityId=" + cityId;
                    break;
            }

            Log.i("url", "" + url);
            // Shows the dialog again for every load, including loads started by clicks or the back
            // key after the first one was dismissed.
            progressDialog.show();
        }

        @Override
        protected ArrayAdapter<Location> doInBackground(String... params) {

            LogUtility.i(TAG, "LocationId:" + locationId);
            String data = Downloader.getString(url);
            List<Location> locations = new ArrayList<Location>();

            try {
                // Each element must be an object with Id, Name and DisplayName. Id is read as text
                // and parsed with Integer.valueOf, which throws NumberFormatException for a
                // non-numeric value.
                JSONArray jsonArray = new JSONArray(data.toString());
                int length = jsonArray.length();

                if (type == LocationType.COUNTRY) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Location location = new Location();
                        location.setType(LocationType.COUNTRY.getString());
                        location.setLocationId(Integer.valueOf(jsonObject.get("Id").toString()));
                        location.setName(jsonObject.get("Name").toString());
                        location.setDisplayName(jsonObject.get("DisplayName").toString());
                        // Countries get an empty parent; cities and districts carry a parentId
                        // instead.
                        location.setParent("");

                        locations.add(location);
                    }
                }

                if (type == LocationType.CITY) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Location location = new Location();
                        location.setType(LocationType.CITY.getString());
                        location.setParentId(countryId);
                        location.setLocationId(Integer.valueOf(jsonObject.get("Id").toString()));
                        location.setName(jsonObject.get("Name").toString());
                        location.setDisplayName(jsonObject.get("DisplayName").toString());

                        locations.add(location);
                    }
                }

                if (type == LocationType.DISTRICT) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Location location = new Location();
                        location.setType(LocationType.DISTRICT.getString());
                        location.setParentId(cityId);
                        location.setLocationId(Integer.valueOf(jsonObject.get("Id").toString()));
                        location.setName(jsonObject.get("Name").toString());
                        location.setDisplayName(jsonObject.get("DisplayName").toString());

                        locations.add(location);
                    }
                }
            } catch (JSONException e) {
                // On a parse error the entries read so far are kept, so the list may be partial or
                // empty.
                e.printStackTrace();
            }

            // Ordered by Location's natural ordering, that is, its compareTo.
            Collections.sort(locations);
            // The adapter field is replaced here, on the worker thread, before the list shows it.
            // Search filtering and the back key then act on the new adapter.
            adapter = new LocationArrayAdapter(LocationActivity.this, locations);
            return adapter;
        }

        @Override
        protected void onPostExecute(final ArrayAdapter<Location> result) {
            super.onPostExecute(result);

            result.notifyDataSetChanged();
            listView.setAdapter(result);
            // Clearing the text fires onTextChanged, which resets the filter on the new adapter.
            inputSearch.setText("");
            // Hide the progress dialog
            progressDialog.dismiss();

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the keyboard on the search box so the user can filter the new list straight
            // away.
            inputMethodManager.showSoftInput(inputSearch, 0);
        }
    }

    /**
     * Checks run in order: the connection first, then whether this location id is already saved,
     * in which case the search text is cleared. Only when both pass does AsyncSalaatTimes start
     * with the chosen location and the current year.
     */
    private void runAsyncTask() {
        if (!NetworkUtility.isConnectionAvailable(getBaseContext())) {
            DialogManager.showAttentionAlert(this, getString(R.string.check_internet_connection));
        } else if (LocationManager.isLocationExist(location.getLocationId())) {
            inputSearch.setText("");
            DialogManager.showAttentionAlert(this, getString(R.string.exist_location_error));
        } else {
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();

            new AsyncSalaatTimes(this, location, CalendarUtility.getYear()).execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing a still-visible dialog here stops it from leaking the destroyed activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Does nothing until the first list has loaded. After that it steps up one level: district
        // to city, city to country. At the country level it opens MainActivity if a location is
        // already saved, or else moves the task to the background.
        if (adapter != null) {
            if (locationType == LocationType.DISTRICT) {
                // locationId only appears in a log line; the cities URL is rebuilt from countryId.
                locationId = countryId;
                inputSearch.setHint(R.string.search_city);
                new AsyncArrayAdapter(locationType = LocationType.CITY).execute();
            } else if (locationType == LocationType.CITY) {
                inputSearch.setHint(R.string.search_country);
                new AsyncArrayAdapter(locationType = LocationType.COUNTRY).execute();
            } else {
                if (LocationManager.hasLocation())
                    startActivity(new Intent(this, MainActivity.class));
                else
                    moveTaskToBack(true);
            }

            inputSearch.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow behaves exactly like the back key.
                onBackPressed();

                inputSearch.setText("");

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
