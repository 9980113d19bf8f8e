/*
 * Shows the app settings screen and acts on changes. Toggles that affect the notification restart
 * CalendarService with the notification action. Silent-mode toggles request notification policy
 * access, and the Cuma toggle schedules or cancels its alarm. The force-notification toggle
 * reschedules the next reminder alarm. The preference screen is rebuilt from the XML resource in
 * every onResume rather than in onCreatePreferences, after stored values are adjusted for missing
 * permission or platform level, and each handled key is then wired to this fragment.
 * onPreferenceClick opens sub-pages through FragmentManager, and onPreferenceChange dispatches on
 * the preference key.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.constant.ActionType;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PermissionManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.receiver.AlarmReceiver;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.ActivityUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener,
                                                                          Preference.OnPreferenceChangeListener {
  private static String TAG = "SettingsFragment";
  /**
   * Built once in onCreate with the loading text, and cannot be cancelled by the user.
   */
  private ProgressDialog progressDialog;

  /**
   * Left empty because the screen is inflated in onResume instead.
   */
  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setMessage(getString(R.string.loading));
    progressDialog.setCancelable(false);
  }

  @Override
  public void onResume() {
    super.onResume();

    ((BaseActivity) getActivity()).showActionBar();

    // Without notification policy access, both silent-mode flags are written as false before the
    // screen is rebuilt, so the switches come up off.
    if (!PermissionManager.hasNotificationPolicy()) {
      PreferenceManager.setIsSilentModeOnCuma(false);
      PreferenceManager.setIsSilentModeOnSalaatTimes(false);
    }

    // From Android O the notification flag is forced on, and its preference is disabled further
    // down, so it cannot be turned off from this screen.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PreferenceManager.hasNotification()) {
      PreferenceManager.setHasNotification(true);
    }

    // addPreferencesFromResource inflates into the current screen, so clearing it first makes each
    // resume start from a fresh screen instead of adding a second copy of every item. The rebuilt
    // switches also read the values written just above.
    setPreferenceScreen(null);
    addPreferencesFromResource(R.xml.settings);

    // findPreference returns null for a key that is not in R.xml.settings, which would throw here,
    // so every key used below must exist in that file.
    findPreference(PreferenceType.HAS_NOTIFICATION.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.FORCE_NOTIFICATION.getString()).setOnPreferenceChangeListener(this);
    // Hidden below Lollipop, where setNextReminderInternal does not use setAlarmClock.
    findPreference(PreferenceType.FORCE_NOTIFICATION.getString()).setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    findPreference(PreferenceType.IS_12_HOUR.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.IS_NEXT_SALAAT_TIME_HIGHLIGHTED.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.SILENT_MODE_TYPE.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.SILENT_MODE_TIME.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.IS_SILENT_MODE_ON_SALAAT_TIMES.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.IS_SILENT_MODE_ON_CUMA.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.PLAY_SOUNDS_ALWAYS.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.REMINDER_SCREEN_DISPLAY_TIME.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.SHARE_BACKGROUND_IMAGE_ID.getString()).setOnPreferenceClickListener(this);
    findPreference(PreferenceType.SCREEN_LIGHT_ALWAYS_ON.getString()).setOnPreferenceChangeListener(this);
    findPreference(PreferenceType.BACKGROUND_IMAGE.getString()).setOnPreferenceClickListener(this);
    findPreference(PreferenceType.ALARM_TONES.getString()).setOnPreferenceClickListener(this);
    findPreference(PreferenceType.MY_ACCOUNT.getString()).setOnPreferenceClickListener(this);
    findPreference(PreferenceType.FIX_MAGHRIB_TIME.getString()).setOnPreferenceChangeListener(this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      findPreference(PreferenceType.HAS_NOTIFICATION.getString()).setEnabled(false);
    }

    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.settings);
  }

  /**
   * Only the four keys registered with setOnPreferenceClickListener arrive here, and the method
   * dispatches on the key. Returning false leaves the click to the preference's default handling.
   */
  @Override
  public boolean onPreferenceClick(final Preference preference) {
    LogUtility.i(TAG, "getKey:", preference.getKey());

    if (preference.getKey().equals(PreferenceType.SHARE_BACKGROUND_IMAGE_ID.getString())) {
      SharingUtility.showSharingBackgrounds(getActivity());
    } else if (preference.getKey().equals(PreferenceType.BACKGROUND_IMAGE.getString())) {
      FragmentManager.pushFragment(BackgroundCategoryFragment.newInstance());
    } else if (preference.getKey().equals(PreferenceType.ALARM_TONES.getString())) {
      // Alarm tones need a stored purchase token; without one the premium alert is shown, which
      // requires the host to be a MainActivity.
      if (PreferenceManager.hasPurchaseToken()) {
        FragmentManager.pushFragment(UserAlarmTonesFragment.newInstance());
      } else {
        ((MainActivity) getActivity()).showPremiumAlert();
      }
    } else if (preference.getKey().equals(PreferenceType.MY_ACCOUNT.getString())) {

      // With a stored refresh token the account page opens; otherwise the authentication page
      // opens with argument 0. The action bar is hidden in both cases.
      if (PreferenceManager.hasRefreshToken()) {
        FragmentManager.pushFragment(UserAccountFragment.newInstance());
        ((BaseActivity) getActivity()).hideActionBar();
      } else {
        FragmentManager.pushFragment(UserAuthenticationFragment.newInstance(0));
        ((BaseActivity) getActivity()).hideActionBar();
      }
    }

    return false;
  }

  /**
   * Runs before the new value is stored, and the final return true lets the change be persisted.
   * Each block checks its own key independently.
   */
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {

    LogUtility.i(TAG, "onPreferenceChange: " + preference.getKey() + " " + newValue);

    if (preference.getKey().equals(PreferenceType.IS_SILENT_MODE_ON_SALAAT_TIMES.getString())) {
      LogUtility.i(TAG, "hasNotificationPolicy", PermissionManager.hasNotificationPolicy());

      // The cast to boolean relies on this key being a two-state preference. Permission is
      // requested only when turning the option on without it.
      if ((boolean) newValue == true && !PermissionManager.hasNotificationPolicy()) {
        PermissionManager.requestNotificationPolicy(getActivity());
      }
    }

    if (preference.getKey().equals(PreferenceType.SCREEN_LIGHT_ALWAYS_ON.getString())) {
      ActivityUtility.keepScreenOn(getActivity(), (boolean) newValue);
    }

    if (preference.getKey().equals(PreferenceType.IS_SILENT_MODE_ON_CUMA.getString())) {
      LogUtility.i(TAG, "setNextAlarmOfCuma");

      // Turning it on schedules the next Cuma alarm right away, even while the permission request
      // is still open. Turning it off cancels that alarm.
      if ((boolean) newValue == true) {
        if (!PermissionManager.hasNotificationPolicy()) {
          PermissionManager.requestNotificationPolicy(getActivity());
        }

        CalendarAlarmManager.setNextAlarmOfCuma();
      } else {
        CalendarAlarmManager.cancelAlarmOfCuma();
      }
    }

    // Each of these three keys restarts the notification through CalendarService.
    if (preference.getKey().equals(PreferenceType.HAS_NOTIFICATION.getString()) ||
      preference.getKey().equals(PreferenceType.IS_12_HOUR.getString()) ||
      preference.getKey().equals(PreferenceType.IS_NEXT_SALAAT_TIME_HIGHLIGHTED.getString())) {
      sendNotification();
    }

    if (preference.getKey().equals(PreferenceType.FORCE_NOTIFICATION.getString())) {
      // newValue is passed directly because the stored preference still holds the old value while
      // this callback runs.
      setNextReminderInternal((boolean) newValue);
    }

    // Refreshes the notification. When any reminder is active, it also reschedules the next
    // reminder alarm and shows a long toast with the current location name.
    if (preference.getKey().equals(PreferenceType.FIX_MAGHRIB_TIME.getString())) {
      sendNotification();

      if (ReminderManager.hasActiveReminder()) {
        ReminderManager.setNextReminderAlarm();
        Toast.makeText(getContext(),
                       LocationManager.getCurrentLocationName() + " için " + getString(R.string.alarms_updated),
                       Toast.LENGTH_LONG)
          .show();
      }
    }

    return true;
  }

  /**
   * Replaces the scheduled reminder alarm with one for the next reminder, using the app context
   * rather than this fragment's. The old PendingIntent is cancelled first, so no reminder alarm
   * stays scheduled when getNextReminder returns null.
   */
  private void setNextReminderInternal(boolean forceNotification) {
    Context ctx = App.getContext();
    AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

    Intent calendarIntent = new Intent(ctx, AlarmReceiver.class);
    calendarIntent.setAction("Reminder");
    // Request code 0 and the Reminder action identify the alarm. Extras are not part of
    // PendingIntent matching, so this finds the same PendingIntent that is later built with a
    // reminderId.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    alarmManager.cancel(pendingIntent);
    pendingIntent.cancel();

    ReminderManager.ReminderPayload reminderPayload = ReminderManager.getNextReminder();

    if (reminderPayload != null) {
      LogUtility.i(TAG, "Next reminder: " + reminderPayload.toString());

      int reminderId = reminderPayload.reminder.getId().intValue();
      LogUtility.i(TAG, "setAlarm reminderId: " + reminderId);

      Intent intent = new Intent(ctx, AlarmReceiver.class);
      intent.setAction("Reminder");
      intent.putExtra("reminderId", reminderId);
      pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // Fire time in epoch milliseconds, taken from the reminder's time for the given dayDiff.
      long alarmTime = reminderPayload.reminder.getTime(reminderPayload.dayDiff).getTimeInMillis();

      // The alarm type depends on the API level. With forceNotification on Lollipop or later, an
      // alarm clock is set, which the system shows to the user. On M and later it is an exact
      // wake-up alarm that also fires while idle. On KitKat and later it is an exact alarm, and
      // below that a plain set, which is exact on those versions.
      if (forceNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTime, pendingIntent), pendingIntent);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
      } else {
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
      }
    }
  }

  /**
   * Starts CalendarService with the notification action; each notification-related change above
   * goes through here.
   */
  private void sendNotification() {
    CalendarService.start(getContext(), ActionType.NOTIFICATION_ACTION.getString());
  }
}
