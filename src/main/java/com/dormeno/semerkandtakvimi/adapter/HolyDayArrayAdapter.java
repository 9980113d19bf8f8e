/*
 * Binds each HolyDay in the supplied list to a recycled or newly inflated holy_day_list_item row,
 * fills its name, long date and Hijri date through CalendarUtility, and fades rows whose date
 * comes earlier in the year than today.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.Calendar;
import java.util.List;

public class HolyDayArrayAdapter extends ArrayAdapter {

    private List items;

    public HolyDayArrayAdapter(Context context, List<HolyDay> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The adapter's context is cast to Activity to reach its inflater, so the adapter must
            // be built with an Activity context; any other Context throws a ClassCastException
            // here.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            view = inflater.inflate(R.layout.holy_day_list_item, parent, false);
        }
        HolyDay holyDay = (HolyDay) items.get(position);
        TextView textViewName = view.findViewById(R.id.textview_name);
        TextView textViewDate = view.findViewById(R.id.textview_date);
        TextView textViewHijriDate = view.findViewById(R.id.textview_hijri_date);
        textViewName.setText(holyDay.getName());
        textViewDate.setText(CalendarUtility.convertToLongDate(holyDay.getDate()));
        textViewHijriDate.setText(CalendarUtility.convertToHijriDate(holyDay.getHijriDate()));
        Calendar calendar = CalendarUtility.convertToDate(holyDay.getDate());
        // Only the day of the year is compared, not the year itself: a holy day on day 40 while
        // today is day 100 gets alpha 0.7, and one on day 100 or later stays opaque.
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        if (dayOfYear < CalendarUtility.getDayOfYear()) {
            view.setAlpha(0.7f);
        } else {
            // Resetting to 1.0 is needed because a recycled view may still carry 0.7 from an
            // earlier row.
            view.setAlpha(1.0f);
        }
        return view;
    }

}
