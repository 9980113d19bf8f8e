/*
 * Builds a scrollable page of prayer-time reminders, with each prayer shown under a header
 * followed by an at-time entry and a before-time entry. onCreateView only creates an empty
 * vertical LinearLayout inside a ScrollView. onResume then either asks for the overlay permission
 * or fills that layout through initView, which runs again on every resume. initView sorts the
 * reminders from ReminderManager into fourteen fixed slots by matching their names against string
 * resources, then walks the slots in pairs to add a header and two rows per prayer.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.manager.PermissionManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.ScreenUtility;
import com.dormeno.semerkandtakvimi.view.ReminderHeaderView;
import com.dormeno.semerkandtakvimi.view.ReminderView;

import java.util.Arrays;
import java.util.List;

public class RemindersFragment extends Fragment {
  private static String TAG = "RemindersFragment";
  /**
   * Container that initView fills; it is created in onCreateView, so initView can only run after
   * the view exists.
   */
  private LinearLayout linearLayout;

  public static RemindersFragment newInstance() {
    return new RemindersFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    ScrollView scrollView = new ScrollView(getContext());
    linearLayout = new LinearLayout(getContext());

    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background2));

    scrollView.addView(linearLayout);
    return scrollView;
  }

  private void initView() {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // A 1dp top margin, shared by every reminder row, leaves a thin gap of the background colour
    // between rows.
    layoutParams.setMargins(0, ScreenUtility.convertDIPToPixels(1), 0, 0);

    List<Reminder> reminders = ReminderManager.getReminders();
    int remindersSize = reminders.size();
    LogUtility.i(TAG, "reminders size: " + remindersSize);
    // Slot order: even indexes hold the reminder at the prayer time and odd indexes the one before
    // it, for prayers in the order fajr, subuh, tulu, zuhr, asr, maghrib, isha. A reminder whose
    // name matches none of the fourteen strings lands in no slot.
    Reminder[] orderedReminders = new Reminder[14];
    // Header labels, one per slot pair: slot idx uses prayers.get(idx / 2), so slots 6 and 7 share
    // the zuhr heading.
    List<String> prayers = Arrays.asList(
      getContext().getString(R.string.fajr_time),
      getContext().getString(R.string.subuh_azan),
      getContext().getString(R.string.tulu_time),
      getContext().getString(R.string.zuhr_azan),
      getContext().getString(R.string.asr_azan),
      getContext().getString(R.string.maghrib_azan),
      getContext().getString(R.string.isha_azan));

    for (int idx = 0; idx < remindersSize; idx++) {
      Reminder reminder = reminders.get(idx);

      // Names are compared with equals against the current resource strings, so the match is exact
      // and case-sensitive. The checks are independent ifs, so a later reminder with the same name
      // overwrites the earlier one in that slot.
      if (reminder.getName().equals(getContext().getString(R.string.fajr_time)))
        orderedReminders[0] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.before_fajr)))
        orderedReminders[1] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.subuh_azan)))
        orderedReminders[2] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.before_subuh)))
        orderedReminders[3] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.tulu_time)))
        orderedReminders[4] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.before_tulu)))
        orderedReminders[5] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.zuhr_azan)))
        orderedReminders[6] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.before_zuhr)))
        orderedReminders[7] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.asr_azan)))
        orderedReminders[8] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.before_asr)))
        orderedReminders[9] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.maghrib_azan)))
        orderedReminders[10] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.before_maghrib)))
        orderedReminders[11] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.isha_azan)))
        orderedReminders[12] = reminder;

      if (reminder.getName().equals(getContext().getString(R.string.before_isha)))
        orderedReminders[13] = reminder;
    }

    // Clearing first keeps rows from piling up, since onResume calls this every time the fragment
    // comes back to the foreground.
    linearLayout.removeAllViews();
    // The loop count is the number of reminders fetched, not the slot count. With fourteen
    // reminders every slot is drawn; with fewer, only the first remindersSize slots are drawn.
    for (int idx = 0; idx < remindersSize; idx++) {
      // Example: at idx 4 a header with the uppercased tulu string is added, then slot 4 gets the
      // at-time label. At idx 5 no header is added, and slot 5 gets the before-time label.
      if (idx % 2 == 0) {
        ReminderHeaderView reminderHeaderView = new ReminderHeaderView(getContext());
        reminderHeaderView.setLabel(prayers.get(idx / 2).toUpperCase());
        linearLayout.addView(reminderHeaderView);
      }

      ReminderView reminderView = new ReminderView(getContext());
      reminderView.setLayoutParams(layoutParams);
      // A slot with no matching reminder passes null to setData.
      reminderView.setData(orderedReminders[idx]);

      if (idx % 2 == 0) {
        reminderView.setLabel("Vaktinde");
      } else {
        reminderView.setLabel("Vaktinden \u00d6nce");
      }

      linearLayout.addView(reminderView);
    }
  }

  /**
   * The dialog cannot be cancelled, so the user must pick a button. Allow starts the overlay
   * permission request through PermissionManager, and cancel leaves this page for the calendar.
   * The cancel path requires the host to be a MainActivity.
   */
  private void showPermissionRequestDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setTitle(getResources().getString(R.string.reminder_permission_req_title));
    builder.setMessage(getResources().getString(R.string.reminder_permission_req_message));

    builder.setPositiveButton(getResources().getString(R.string.allow_permission), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        PermissionManager.requestSystemAlertWindowPermission(RemindersFragment.this.getActivity());
      }
    });

    builder.setNegativeButton(getResources().getString(R.string.cancel_permission), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // Redirect to Calendar page
        ((MainActivity) RemindersFragment.this.getActivity()).showCalendar();
      }
    });

    builder.setCancelable(false);
    builder.create();
    builder.show();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The check runs on every resume. After the user comes back from the permission screen, the
    // list is built if permission was granted; otherwise the dialog appears again.
    if (!PermissionManager.hasSystemAlertWindowPermission(getActivity())) {
      showPermissionRequestDialog();
    } else {
      initView();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Makes an 18sp text view in the reminder text colour, with 20dp left, 10dp top and 5dp bottom
   * margins and wrap-content size.
   */
  private TextView createTextView(String text) {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    layoutParams.setMargins(ScreenUtility.convertDIPToPixels(20), ScreenUtility.convertDIPToPixels(10), 0,
                    ScreenUtility.convertDIPToPixels(5));

    TextView textView = new TextView(getContext());
    textView.setTextSize(18);
    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorReminderText));
    textView.setText(text);
    textView.setLayoutParams(layoutParams);
    return textView;
  }
}
