/*
 * Main screen activity. It runs the startup checks, routes special launch intents, and keeps the
 * calendar view in step with background updates. onCreate calls initialize() first, then handles
 * one launch intent: a Quran archive still being unpacked, a web link, or a notification to
 * display. initialize() branches on whether a location is stored: it starts the calendar service,
 * then either starts the update service or warns that a new year's data is needed, and picks the
 * calendar or location screen. Update progress arrives through the local "UPDATE" broadcast
 * between onResume and onPause, and EventBus string events refresh the calendar between onStart
 * and onDestroy.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.NotificationConfig;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.service.QuranDownloadService;
import com.dormeno.semerkandtakvimi.service.UpdateService;
import com.dormeno.semerkandtakvimi.ui.fragment.LocationFragment;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;
import com.dormeno.semerkandtakvimi.utility.ServiceUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;
import com.dormeno.semerkandtakvimi.view.BugItemView;
import com.dormeno.semerkandtakvimi.view.FeatureHeaderViewOld;
import com.dormeno.semerkandtakvimi.view.FeatureItemViewOld;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * Keeps only the stable-layout flag, so the system bars come back without the content being
     * laid out again.
     */
    public static int SHOW_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    /**
     * Lays content behind the navigation and status bars and hides both, in non-sticky immersive
     * mode.
     */
    public static int HIDE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * Shared by the new-year-data alert, the no-connection alert and the broadcast receiver, so
     * whichever was created last is the one that gets dismissed.
     */
    private AlertDialog alertDialog;

    private NotificationConfig notificationConfig;

    /**
     * Set when the update service reports "start" and dismissed on "finish", or in onResume if the
     * service stopped while the activity was paused.
     */
    private ProgressDialog updateProgressDialog;

    /**
     * Kept as a field so onDestroy can cancel it before it touches a destroyed activity.
     */
    private CountDownTimer zipExtractingTimer;

    /**
     * Each of the four accepted update types redraws the calendar. Any other string is logged and
     * ignored.
     */
    @Subscribe
    public void onEvent(String updateType) {
        LogUtility.i(TAG, "updateType", updateType);
        if ("Midnight".equals(updateType)) {
            showCalendar();
        } if ("Calendar".equals(updateType)) {
            showCalendar();
        } if ("SalaatTime".equals(updateType)) {
            showCalendar();
        } if ("Text".equals(updateType)) {
            showCalendar();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Resets the calendar year on every start, so a screen that stayed in the background
        // across a year change shows the current year.
        CalendarManager.setCurrentYear(CalendarUtility.getYear());
        // onStart runs again on every return to the activity, so the check stops a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before intent handling, so the location and data checks and their dialogs happen
        // even when the launch intent then takes over.
        initialize();

        // Initialize Fresco
        Fresco.initialize(this);

        // Runs on every creation, before any download-related intent is handled.
        clearExternalFiles();

        if (getIntent() != null) {
            LogUtility.i(TAG, "status", getIntent().getStringExtra("status"));
            // Only a fresh launch shows the unpacking dialog. After a recreation such as rotation,
            // savedInstanceState is non-null and this branch is skipped.
            if(savedInstanceState == null && getIntent().hasExtra("status") && getIntent().getStringExtra("status").equals("zip_extracting")) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.zip_extracting));
                if (!progressDialog.isShowing()) progressDialog.show();
                // Polls roughly once a second for up to 20 seconds, giving about 20 checks of the
                // service's completion flag before onFinish takes over.
                zipExtractingTimer = new CountDownTimer(20000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The static flag is reset before use, so a later launch does not treat an
                        // old completion as its own.
                        if(QuranDownloadService.isZipCompleted) {
                            QuranDownloadService.isZipCompleted = false;
                            cancel();
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            showQuran();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Once the 20 seconds pass without completion, a still-running download
                        // service is stopped rather than left running.
                        if(ServiceUtility.isServiceRunning(getApplicationContext(), QuranDownloadService.class)) {
                            QuranDownloadService.stopService(getApplicationContext());
                        }
                        File quranImagesFolder = new File(
                                Uri.parse(Environment.getExternalStorageDirectory().getPath()
                                        + "/Android/data/"
                                        + getPackageName() + "/files/quran_images").toString());
                        // The Quran counts as usable only when the folder exists and holds at
                        // least 605 entries.
                        boolean hasQuranImages = (quranImagesFolder.exists() && quranImagesFolder.listFiles() != null && quranImagesFolder.listFiles().length >= 605);
                        // Opens the Quran only when the calendar is on screen and the images are
                        // complete. Otherwise the current screen stays.
                        if(!FragmentManager.isCalendarFragmentShowing() || !hasQuranImages) return;
                        showQuran();
                    }
                }.start();
                // Skips the link and notification handling for this launch.
                return;
            }
            String link = getIntent().getStringExtra("Link");
            // Only a string matching the platform's web URL pattern is opened. On a match, the
            // notification-config extra is not examined at all.
            if(link != null && Patterns.WEB_URL.matcher(link).matches()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
                return;
            }
            // Null when the activity was not opened from a notification, in which case nothing
            // further happens.
            notificationConfig = (NotificationConfig) getIntent().getSerializableExtra("notification_config");
            if(notificationConfig != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                View alertDialogLayout = getLayoutInflater().inflate(R.layout.notification_alert, null);
                TextView title = alertDialogLayout.findViewById(R.id.tvTitle);
                TextView message = alertDialogLayout.findViewById(R.id.tvMessage);
                LinearLayout shareImageView = alertDialogLayout.findViewById(R.id.shareImageView);
                title.setText(notificationConfig.getTitle());
                message.setText(notificationConfig.getMessage());
                builder.setView(alertDialogLayout);
                // The field is cleared below, so the message is kept for the share click
                final String notificationMessage = notificationConfig.getMessage();
                shareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sharing layout is looked up in the activity's own view hierarchy,
                        // not in the dialog's inflated layout.
                        LinearLayout sharingLayout = findViewById(R.id.sharing_layout);
                        String sharingText = notificationMessage
                                + "\n\n" + App.getName();
                        SharingUtility.showSharingPopupMenu(MainActivity.this, v, sharingLayout, sharingText);
                    }
                });
                DialogManager.showDialog(this, builder.create());
                // Cleared once the dialog is queued, so nothing later in this activity reuses the
                // same notification.
                notificationConfig = null;
            }
        }
    }

    /**
     * Deletes only plain files directly inside the files path and leaves every subfolder and its
     * contents in place. If the folder cannot be listed, listFiles returns null and the resulting
     * exception is swallowed, so nothing is deleted.
     */
    private void clearExternalFiles() {
        try {
            File[] files = new File(FileSystemUtility.getFilesPath()).listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    files[i].delete();
                }
            }
        } catch (Exception e){ }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("UPDATE"));
        // the update may have finished while the window was paused
        if (updateProgressDialog != null && updateProgressDialog.isShowing() && !ServiceUtility.isServiceRunning(this, UpdateService.class)) {
            DialogManager.dismissDialog(this, updateProgressDialog);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts sent while paused never reach
        // the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Can run again from either "try again" button, so the first step removes any alert still
     * showing from an earlier run.
     */
    private void initialize() {
        if(alertDialog != null && alertDialog.isShowing()) DialogManager.dismissDialog(this, alertDialog);

        if (LocationManager.hasLocation()) {
            LogUtility.i(TAG, "hasSalaatTimeData", DataProvider.hasSalaatTimeData());

            DataProvider.hasSalaatTimeData();

            boolean isAsus = Build.MANUFACTURER.equals("asus");
            boolean isHuawei = Build.MANUFACTURER.equals("HUAWEI");
            boolean isGenymotion = Build.MANUFACTURER.equals("Genymotion");
            // The device-specific notice appears on every launch for the three listed
            // manufacturers until the user ticks the switch.
            if((isAsus || isHuawei || isGenymotion) && !PreferenceManager.notShowProtectedAppsAttentionAgain()) {
                LinearLayout attentionLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.device_specific_attention, null);
                TextView textView = attentionLayout.findViewById(R.id.texviewAttenttion);
                final SwitchCompat switchCompat = attentionLayout.findViewById(R.id.switchCombat);
                // Any device other than the first manufacturer, including the third one, gets the
                // second text.
                textView.setText(isAsus ? R.string.asus : R.string.huawei);
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Saves the choice as soon as the switch changes, so cancelling the dialog
                        // without pressing OK still keeps it.
                        PreferenceManager.setNotShowProtectedAppsAttentionAgain(isChecked);
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setView(attentionLayout)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(switchCompat.isChecked()) PreferenceManager.setNotShowProtectedAppsAttentionAgain(true);
                                dialogInterface.dismiss();
                            }
                        });
                DialogManager.showDialog(this, builder.create());
            }
            LogUtility.i(TAG, "isServiceRunning", ServiceUtility.isServiceRunning(this, CalendarService.class));
            // Starts the calendar service only when it is not already running and data exists for
            // the stored location, then schedules the next reminder alarm.
            if(!ServiceUtility.isServiceRunning(this, CalendarService.class) && DataProvider.hasDataOfCurrentLocation()) {
                CalendarService.start(this);
                ReminderManager.setNextReminderAlarm();
            }

                // While online, every call starts the update service; its "start" and "finish"
                // broadcasts drive the progress dialog. The offline path only checks whether
                // stored data still covers the current year.
                if(NetworkUtility.isConnectionAvailable(this)) startService(new Intent(this, UpdateService.class));
                else {
                    List<Integer> years = DataProvider.getAvailableYears();
                    Collections.sort(years);
                    boolean needsNewData = false;
                    // An empty list leaves needsNewData false, so no alert is shown when no year
                    // is stored. If the stored years end at Y and the current year is Y+1, the
                    // alert appears.
                    if(years.size() > 0) {
                        int lastYear = years.get(years.size() - 1);
                        if(CalendarUtility.getYear() > lastYear) needsNewData = true;
                    }
                    if(needsNewData) {
                        alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                                .setMessage(R.string.needs_new_year_data)
                                .setPositiveButton(R.string.try_again, null)
                                .create();
                        // The click handler is attached after the dialog is shown so that pressing
                        // the button does not close the dialog. initialize() then dismisses it
                        // itself, and builds it again if still offline.
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button tryAgainButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                tryAgainButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(MainActivity.this, "Lütfen uygulamayı kapatmayın", Toast.LENGTH_LONG).show();
                                        initialize();
                                    }
                                });
                            }
                        });
                        DialogManager.showDialog(this, alertDialog);
                    }
                }


            // A flag set elsewhere sends the user back to the location settings screen instead of
            // the calendar.
            if(CalendarManager.fromLocationsFragment) showFragmentWithActionBar(new LocationFragment(), getString(R.string.location_settings));
            else if (DataProvider.getSalaatTime() != null) {
                int orientation = getResources().getConfiguration().orientation;
                // With the same orientation the calendar is shown afresh. After a rotation, only
                // the saved title and orientation are restored, and the action bar is hidden again
                // over the calendar.
                if(orientation == CalendarManager.currentOrientation) showCalendar();
                else {
                    getSupportActionBar().setTitle(CalendarManager.currentFragmentTitle);
                    CalendarManager.currentOrientation = orientation;
                    if (FragmentManager.isCalendarFragmentShowing() && getSupportActionBar().isShowing()) getSupportActionBar().hide();
                }
            } else Toast.makeText(this, "Vakit bilgisi bulunamadı. Lütfen güncelleme işlemi başlayana kadar bekleyin.", Toast.LENGTH_LONG).show();

            if(!PreferenceManager.didFeaturesShown()) {
                // Shows the release notes once, 3000 ms after setup, unless the activity is
                // already finishing. The flag is saved only when the dialog is actually shown, so
                // a skipped attempt is retried on the next launch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()) {
                            showAppFeaturesAlert();
                            PreferenceManager.setDidFeaturesShown(true);
                        }
                    }
                }, 3000);
            }
        } else {
            LogUtility.i(TAG, "has no location");
            // Without a stored location, the location screen opens when online. Offline, a
            // blocking alert offers a retry instead.
            if(NetworkUtility.isConnectionAvailable(getBaseContext())) {
                Intent intent = new Intent(this, LocationActivity.class);
                // Clears any activities above an existing location screen so it comes to the
                // front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                LogUtility.i(TAG, "has no connection");
                showAttentionAlert();
            }
        }
    }

    /**
     * Handles the update service's "start" and "finish" statuses on the "UPDATE" action.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtility.i(TAG, "update_status", intent.getStringExtra("update_status"));
            if(intent.getStringExtra("update_status").equals("start")){
                // A running update replaces the new-year or no-connection alert with the progress
                // dialog.
                if(alertDialog != null && alertDialog.isShowing()) DialogManager.dismissDialog(MainActivity.this, alertDialog);
                updateProgressDialog = DialogManager.showProgressDialog(MainActivity.this, null, context.getString(R.string.data_updating));
            }
            if(intent.getStringExtra("update_status").equals("finish")){
                // Refreshes only when the calendar is on screen or no fragment is shown, so
                // another open screen is left alone.
                if(FragmentManager.isCalendarFragmentShowing() || FragmentManager.getCurrentFragment() == null) {
                    showCalendar();
                    LogUtility.i(TAG, "isServiceRunning", ServiceUtility.isServiceRunning(MainActivity.this, CalendarService.class));
                    // Same start rule as in initialize(): the calendar service starts, and the
                    // next reminder is scheduled, only when it is not running and data exists for
                    // the location.
                    if (!ServiceUtility.isServiceRunning(MainActivity.this, CalendarService.class) && DataProvider.hasDataOfCurrentLocation()) {
                        CalendarService.start(MainActivity.this);
                        ReminderManager.setNextReminderAlarm();
                    }
                }
                if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                    DialogManager.dismissDialog(MainActivity.this, updateProgressDialog);
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        getWindow().getDecorView().setSystemUiVisibility(HIDE_FLAGS);
    }

    public void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(SHOW_FLAGS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from opening the Quran on an activity that no longer
        // exists.
        if (zipExtractingTimer != null) zipExtractingTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showAttentionAlert() {
        // Returns early when an alert is already up, so repeated calls do not stack dialogs.
        if (alertDialog != null && alertDialog.isShowing()) return;
        alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.check_internet_connection)
                .setPositiveButton(R.string.try_again, null)
                .create();
        // Attaching the click in onShow keeps the dialog open on each tap. The retry runs
        // initialize(), whose first step dismisses this dialog before checking again.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button tryAgainButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                tryAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initialize();
                    }
                });

            }
        });
        DialogManager.showDialog(this, alertDialog);
    }

    /**
     * Builds a scrolling list from the bundled features JSON, using only the first array element:
     * a header with the app name and "ApplicationVersion", one row per "Feature" entry, then one
     * row per "BugFix" entry.
     */
    private void showAppFeaturesAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(linearLayout);

        String featuresJson = Downloader.getString(this, R.raw.features);
        try {
            JSONArray jsonArray = new JSONArray(featuresJson);
            JSONObject element = jsonArray.getJSONObject(0);
            FeatureHeaderViewOld featureHeaderView = new FeatureHeaderViewOld(this);
            featureHeaderView.setText(App.getName() + " v " + element.getString("ApplicationVersion"));
            linearLayout.addView(featureHeaderView);

            // Both arrays are optional. An element with two Features entries and no BugFixes key
            // yields the header plus two feature rows.
            if(element.has("Features")) {
                JSONArray features = element.getJSONArray("Features");
                int featureCount = features.length();
                for(int j = 0; j < featureCount; j++) {
                    JSONObject feature = features.getJSONObject(j);
                    FeatureItemViewOld featureItemView = new FeatureItemViewOld(this);
                    featureItemView.setText(feature.getString("Feature"));
                    linearLayout.addView(featureItemView);
                }
            }
            if(element.has("BugFixes")) {
                JSONArray bugFixes = element.getJSONArray("BugFixes");
                int bugFixCount = bugFixes.length();
                for(int j = 0; j < bugFixCount; j++) {
                    JSONObject bugFix = bugFixes.getJSONObject(j);
                    BugItemView bugItemView = new BugItemView(this);
                    bugItemView.setText(bugFix.getString("BugFix"));
                    linearLayout.addView(bugItemView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        builder.setView(scrollView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DialogManager.dismissDialog(MainActivity.this, (AlertDialog) dialog);
            }
        });
        DialogManager.showDialog(this, builder.create());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity owns the permission callback, so the result is passed on to whichever
        // fragment is currently shown.
        if(FragmentManager.getCurrentFragment() != null) FragmentManager.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
