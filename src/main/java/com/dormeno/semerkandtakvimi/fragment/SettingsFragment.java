/*
 * Presents the settings screen from the settings XML and reacts to changes. Changing a
 * display-related switch restarts the notification through CalendarService. A maghrib-time change
 * may also reschedule the next reminder alarm. One preference opens a dialog for picking the share
 * background image. The dialog keeps its views in a list indexed the same way as the sharing
 * configs: clicking a view records its index, and only the OK button saves it.
 */
package com.dormeno.semerkandtakvimi.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.constant.ActionType;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.SharingConfig;
import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.view.SharingBackroundView;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, View.OnClickListener {

    private static String TAG = LogUtility.makeLogTag(SettingsFragment.class);

    /**
     * Views of the picker dialog that is currently open, in sharing-config order, so each view's
     * position matches its tag and the saved index.
     */
    private List<SharingBackroundView> sharingBackroundViews = new ArrayList<>();
    private int backgroundNum;
    /**
     * Index of the highlighted background, held as a string in the same form the preference
     * stores. It is written to preferences only when OK is pressed.
     */
    private String selectedImageViewId = "0";

    /**
     * Preferences are loaded in onCreate, so nothing is done here.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // Change listeners are attached to the keys that onPreferenceChange handles. Each
        // findPreference call requires its key to exist in the settings XML.
        findPreference(PreferenceType.HAS_NOTIFICATION_BAR.getString()).setOnPreferenceChangeListener(this);
        findPreference(PreferenceType.IS_12_HOUR.getString()).setOnPreferenceChangeListener(this);
        findPreference(PreferenceType.IS_NEXT_SALAAT_TIME_HIGHLIGHTED.getString()).setOnPreferenceChangeListener(this);
        findPreference(PreferenceType.FIX_MAGHRIB_TIME.getString()).setOnPreferenceChangeListener(this);

        findPreference(PreferenceType.SILENT_MODE_TYPE.getString()).setOnPreferenceChangeListener(this);
        findPreference(PreferenceType.SILENT_MODE_TIME.getString()).setOnPreferenceChangeListener(this);
        findPreference(PreferenceType.IS_SILENT_MODE_ON_SALAAT_TIMES.getString()).setOnPreferenceChangeListener(this);
        findPreference(PreferenceType.IS_SILENT_MODE_ON_FRIDAY.getString()).setOnPreferenceChangeListener(this);
        findPreference(PreferenceType.REMINDER_SCREEN_SHOWING_TIME.getString()).setOnPreferenceChangeListener(this);
        // The background image key gets a click listener instead, because it is edited through the
        // custom picker dialog.
        findPreference(PreferenceType.SHARE_BACKGROUND_IMAGE_ID.getString()).setOnPreferenceClickListener(this);

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        LogUtility.i(TAG, "getKey:", preference.getKey());

        if (preference.getKey().equals(PreferenceType.SHARE_BACKGROUND_IMAGE_ID.getString())) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            alertDialog.setCancelable(true);

            ScrollView scrollView = new ScrollView(getContext());

            LinearLayout linearLayout;

            linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setPadding(5, 5, 5, 5);
            scrollView.addView(linearLayout);

            SharingConfig[] sharingConfigs = DataProvider.getSharingConfigs();

            // One selectable view is built per sharing config and tagged with its index.
            backgroundNum = sharingConfigs.length;

            // Clears views left from a previously opened dialog, so that list positions again
            // match the new tags.
            sharingBackroundViews.clear();

            for (int i = 0; i < backgroundNum; i++) {

                SharingConfig sharingConfig = sharingConfigs[i];

                LogUtility.i(TAG, "getBackgroundImage", sharingConfig.getBackgroundImage());

                SharingBackroundView sharingBackroundView = new SharingBackroundView(getContext());
                sharingBackroundView.setImageUri(sharingConfig.getBackgroundImage());
                sharingBackroundView.setTag(i);
                sharingBackroundView.setOnClickListener(this);
                linearLayout.addView(sharingBackroundView);

                sharingBackroundViews.add(sharingBackroundView);
            }

            // The stored id is parsed as an index into the list, so it must be a decimal number
            // below the config count. With three configs, a stored "2" highlights the third image.
            selectedImageViewId = PreferenceManager.getShareBackgroundImageId();
            SharingBackroundView selectedView = sharingBackroundViews.get(Integer.parseInt(selectedImageViewId));
            selectedView.select();

            alertDialog.setView(scrollView);


            alertDialog.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Saves whatever index the last click left in selectedImageViewId.
                            // Cancel leaves the stored value unchanged.
                            PreferenceManager.setShareBackgroundImageId(selectedImageViewId);
                        }
                    });

            alertDialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            alertDialog.show();

        }
        // Returns false, so the click is not reported as handled by this listener.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        LogUtility.i(TAG, "onPreferenceChange: " + preference.getKey() + " " + newValue);

        // Turning on silent mode at salaat times shows a long explanatory toast. Turning it off
        // shows nothing.
        if (preference.getKey().equals(PreferenceType.IS_SILENT_MODE_ON_SALAAT_TIMES.getString())) {
            boolean val = (boolean) newValue;
            if (val) {
                Toast.makeText(getContext(), "Sadece cihazı sessize alır. Hatırlatıcı alarmları çalmaya devam edecektir.", Toast.LENGTH_LONG).show();
            }
        }

        // These three keys change what the ongoing notification shows, so the service is asked to
        // rebuild it.
        if (preference.getKey().equals(PreferenceType.HAS_NOTIFICATION_BAR.getString()) ||
                preference.getKey().equals(PreferenceType.IS_12_HOUR.getString()) ||
                preference.getKey().equals(PreferenceType.IS_NEXT_SALAAT_TIME_HIGHLIGHTED.getString())) {

            sendNotification();
        }

        // Besides refreshing the notification, a change here reschedules the next alarm through
        // CalendarAlarmManager, but only when ReminderManager reports an active reminder.
        if (preference.getKey().equals(PreferenceType.FIX_MAGHRIB_TIME.getString())) {

            sendNotification();

            if (ReminderManager.hasActiveReminder()) {

                CalendarAlarmManager.setNextAlarmUnexpectedly();
            }

        }

        // Returning true lets the preference store the new value. This listener runs before that
        // value is saved.
        return true;
    }

    private void sendNotification() {

        // Starts CalendarService with the notification action. Requires the fragment to be
        // attached, since getActivity is used for both the intent and the call.
        Intent serviceIntent = new Intent(getActivity(), CalendarService.class);
        serviceIntent.setAction(ActionType.NOTIFICATION_ACTION.getString());
        getActivity().startService(serviceIntent);
    }

    @Override
    public void onClick(View view) {

        // The tag set when the view was built is its index, stored as a string to match the
        // preference format. For example, tapping the first image sets the id to "0".
        selectedImageViewId = view.getTag().toString();

        // All views are deselected before the tapped one is selected, so exactly one stays
        // highlighted.
        clearBorders();

        ((SharingBackroundView) view).select();

    }

    private void clearBorders() {

        for (SharingBackroundView sharingBackroundView : sharingBackroundViews) {

            sharingBackroundView.deselect();
        }
    }
}
