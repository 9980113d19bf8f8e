/*
 * Static helpers that build alert, progress and date-picker dialogs, and show or dismiss them only
 * while the owning activity is still alive. The show and dismiss guards take a Context that must
 * be an AppCompatActivity. The date picker turns the picked date into a day id and hands it to
 * CalendarManager.goToDate.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DialogManager {
    
    /**
     * A null context does nothing; otherwise the context is cast, so it must be an
     * AppCompatActivity. isDestroyed exists only from API 17, so older devices fall back to
     * isFinishing.
     */
    public static void showDialog(Context context, Dialog dialog) {
        if (context != null) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    dialog.show();
                }
            } else if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }
    
    /**
     * Applies the same activity guard as showDialog, here to dismiss.
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (context != null) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public static void showAttentionAlert(Context context, String message) {
        showAttentionAlert(context, message, null);
    }

    /**
     * onOk may be null; the OK button then only closes the dialog.
     */
    public static void showAttentionAlert(Context context, String message, DialogInterface.OnClickListener onOk) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.attention)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onOk)
                .create();
        showDialog(context, dialog);
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it. The caller keeps the returned
     * dialog and must close it, for example through dismissDialog.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        showDialog(context, dialog);
        return dialog;
    }

    /** Go-to-date picker over the calendar's years; a picked day is opened in the calendar pager. */
    public static void showDatePickerDialog(Activity activity) {
        // Returns quietly when there is no live activity to host the picker.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Calendar today = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                // The picked date becomes a day id: its day of year within that year, located by
                // CalendarManager.getDayLocation.
                int dayId = CalendarManager.getDayLocation(year, CalendarUtility.getDayOfYear(year, monthOfYear, dayOfMonth));
                // Picking the day that is already current does nothing.
                if (CalendarManager.getCurrentDayId() != dayId) {
                    CalendarManager.goToDate(dayId);
                }
            }
        }, today);
        datePickerDialog.setOkText(activity.getString(R.string.ok));
        datePickerDialog.setCancelText(activity.getString(R.string.cancel));
        // Dates outside the calendar's start and end cannot be picked.
        datePickerDialog.setMinDate(CalendarUtility.getStartOfCalendar());
        datePickerDialog.setMaxDate(CalendarUtility.getEndOfCalendar());
        // The picker is a support fragment, so the activity must be a FragmentActivity.
        datePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "datePickerDialog");
    }
}
