/*
 * Main screen of the app. Every creation runs initialize(): when a location is stored it starts
 * the calendar service if needed, runs an update task when online, schedules an alarm, shows the
 * calendar or the location settings fragment, and shows a one-time features dialog. Without a
 * location it opens LocationActivity when online, or shows a retry dialog that runs initialize()
 * again. The activity registers with EventBus in onStart and unregisters in onDestroy, so posted
 * string events reach onEvent and redraw the calendar. The alertDialog field is shared by the
 * retry dialog and the features dialog.
 */
package com.dormeno.semerkandtakvimi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.async.UpdateAsync;
import com.dormeno.semerkandtakvimi.constant.ActionType;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.fragment.LocationFragment;
import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.DialogUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;
import com.dormeno.semerkandtakvimi.utility.ServiceUtility;
import com.dormeno.semerkandtakvimi.view.BugItemView;
import com.dormeno.semerkandtakvimi.view.FeatureHeaderView;
import com.dormeno.semerkandtakvimi.view.FeatureItemView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private static String TAG = LogUtility.makeLogTag(MainActivity.class);
    /**
     * Shared by both dialogs. showAttentionAlert checks it to avoid stacking a second copy, and
     * showAppFeaturesAlert overwrites it, so that check can also see an open features dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Each of the four recognised event strings redraws the calendar. "SalaatTime" also sends the
     * notification action to CalendarService.
     */
    @Subscribe
    public void onEvent(String appEvent) {

        LogUtility.i(TAG, "updateType " + appEvent);

        if (appEvent == "Midnight") {
            showCalendar();
        }
        if (appEvent == "Calendar") {
            showCalendar();
        }
        if (appEvent == "SalaatTime") {
            showCalendar();
            Intent calendarService = new Intent(this, CalendarService.class);
            calendarService.setAction(ActionType.NOTIFICATION_ACTION.getString());
            startService(calendarService);
        }
        if (appEvent == "Text") {
            showCalendar();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only on creation, so a resumed activity picks up the current
        // year.
        CalendarManager.setCurrentYear(CalendarUtility.getYear());

        // EventBus rejects a second registration of the same subscriber, so this guard keeps
        // repeated onStart calls from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initialize() is also called again from the retry button of the attention dialog.
        initialize();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initialize() {

        if (LocationManager.hasLocation()) {

            LogUtility.i(TAG, "isServiceRunning", ServiceUtility.isServiceRunning(this, CalendarService.class));

            // Starting the service only when it is not running avoids sending it a redundant start
            // intent.
            if (!ServiceUtility.isServiceRunning(this, CalendarService.class)) {
                Intent calendarService = new Intent(this, CalendarService.class);
                startService(calendarService);
            }

            if (NetworkUtility.isConnectionAvailable(getBaseContext())) {
                new UpdateAsync(this).execute();
            }

            // Fires 30 seconds from now. For example, at time T ms the alarm is set for T + 30,000
            // ms.
            CalendarAlarmManager.setAlarm(Calendar.getInstance().getTimeInMillis() + (30 * 1000));

            // The static flag chooses between reopening the location settings fragment, with its
            // action bar title, and the normal calendar path.
            if (CalendarManager.fromLocationsFragment) {
                showFragmentWithActionBar(new LocationFragment(), getString(R.string.location_settings));
            } else {
                final int currentOrientation = getResources().getConfiguration().orientation;

                // A matching orientation means the activity is starting normally, so the calendar
                // is shown. A different orientation means a rotation recreated it: the stored
                // title is restored, the new orientation is recorded, and the action bar stays
                // hidden while the calendar is on screen.
                if (currentOrientation == CalendarManager.currentOrientation) {
                    showCalendar();
                } else {
                    getSupportActionBar().setTitle(CalendarManager.currentFragmentTitle);
                    CalendarManager.currentOrientation = currentOrientation;

                    if (CalendarManager.isCalendarShowing() && getSupportActionBar().isShowing()) {
                        getSupportActionBar().hide();
                    }
                }
            }

            // Shown only once. The 3000 ms delay lets the main screen appear first, and
            // isFinishing() keeps the dialog off a closing activity. The flag is set only when the
            // dialog really appears, so if the activity finishes within those 3 seconds the next
            // launch tries again.
            if (!PreferenceManager.didFeaturesShown()) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showAppFeaturesAlert();
                            PreferenceManager.setDidFeaturesShown(true);
                        }
                    }
                }, 3000);
            }
        } else {
            LogUtility.i(TAG, "has no location");

            // Picking a location needs the network, so without a connection only the retry dialog
            // is offered.
            if (NetworkUtility.isConnectionAvailable(getBaseContext())) {
                Intent intent = new Intent(this, LocationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                LogUtility.i(TAG, "has no connection");
                showAttentionAlert();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here rather than in onStop means events still arrive while the activity is
        // stopped but not destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showAttentionAlert() {

        // Builds a new dialog only when none is on screen, so repeated offline retries never stack
        // dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {

            alertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("L\u00fctfen internet ba\u011flant\u0131n\u0131z\u0131 kontrol ediniz!")
                    .setPositiveButton(R.string.try_again, null)
                    .create();

            // The click handler is installed in onShow instead of through setPositiveButton, so a
            // tap does not auto-dismiss. The code dismisses the dialog itself and reruns
            // initialize(). If the device is still offline, initialize() calls this method again,
            // and because the old dialog is dismissed a fresh one is built.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // AlertDialog creates its buttons only when shown, which is why the button is
                    // fetched inside onShow.
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            DialogUtility.dismissDialog(MainActivity.this, alertDialog);
                            initialize();
                        }
                    });
                }
            });

            DialogUtility.showDialog(this, alertDialog);
        }
    }

    /**
     * Builds a scrollable list in code from the bundled features JSON: a header with the app name
     * and version, then one view per feature and one per bug fix.
     */
    private void showAppFeaturesAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(true);

        ScrollView scrollView = new ScrollView(this);

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        linearLayout.setLayoutParams(linearLayoutParams);
        scrollView.addView(linearLayout);

        String featuresJsonData = Downloader.getString(this, R.raw.features);
        try {
            JSONArray updateDataJsonArray = new JSONArray(featuresJsonData.toString());

            // Only the first element of the array is read, and it must hold "ApplicationVersion".
            // For example, a value of "2.1" gives the header "<app name> v 2.1".
            JSONObject updateDataJsonObject = updateDataJsonArray.getJSONObject(0);
            FeatureHeaderView headerView = new FeatureHeaderView(this);
            headerView.setText(getString(R.string.app_name) + " v " + updateDataJsonObject.getString("ApplicationVersion"));

            linearLayout.addView(headerView);

            //------ features
            if (updateDataJsonObject.has("Features")) {
                final JSONArray featuresJsonArray = updateDataJsonObject.getJSONArray("Features");

                final int featuresJsonArrayLength = featuresJsonArray.length();

                for (int j = 0; j < featuresJsonArrayLength; j++) {
                    final JSONObject featureJsonObject = featuresJsonArray.getJSONObject(j);
                    FeatureItemView featureView = new FeatureItemView(this);
                    featureView.setText(featureJsonObject.getString("Feature"));
                    linearLayout.addView(featureView);
                }
            }

            //------ bugfixes
            if (updateDataJsonObject.has("BugFixes")) {

                // Same layout as the features loop, with bug items appended after all feature
                // items.
                JSONArray bugfixesJsonArray = updateDataJsonObject.getJSONArray("BugFixes");

                final int bugfixesJsonArrayLength = bugfixesJsonArray.length();

                for (int j = 0; j < bugfixesJsonArrayLength; j++) {
                    final JSONObject bugJsonObject = bugfixesJsonArray.getJSONObject(j);
                    BugItemView bugView = new BugItemView(this);
                    bugView.setText(bugJsonObject.getString("BugFix"));
                    linearLayout.addView(bugView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        alertDialogBuilder.setView(scrollView);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field refers to this dialog here, because it is assigned from create() below
                // before the dialog is shown.
                DialogUtility.dismissDialog(MainActivity.this, alertDialog);
            }
        });

        alertDialog = alertDialogBuilder.create();
        DialogUtility.showDialog(this, alertDialog);
    }

    @Override
    public void onBackPressed() {
        LogUtility.i(TAG, "isCalendarShowing", CalendarManager.isCalendarShowing());
        LogUtility.i(TAG, "isDrawerShowing", isDrawerShowing());

        // Back first closes the drawer. Then, from the calendar, it moves the task to the
        // background instead of finishing; from any other screen it returns to the calendar.
        if (isDrawerShowing()) {
            closeDrawer();
        } else {
            if (CalendarManager.isCalendarShowing()) {
                this.moveTaskToBack(true);
            } else {
                showCalendar();
            }
        }
    }
}
