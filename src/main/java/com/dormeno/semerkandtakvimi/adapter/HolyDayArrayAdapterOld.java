/*
 * Shows holy days as rows with name, long date, hijri date and days remaining, found by comparing
 * each holy day's day of the year with today's. Rows for days already past are faded to 70%
 * opacity and show no remaining count. The context must be an Activity, because rows are inflated
 * through its layout inflater.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.Calendar;
import java.util.List;

public class HolyDayArrayAdapterOld extends ArrayAdapter {

    private List items;

    public HolyDayArrayAdapterOld(Context context, List<HolyDay> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.holy_day_content_row_item_old, parent, false);

        HolyDay holyDay = (HolyDay) items.get(position);

        TextView textViewName = convertView.findViewById(R.id.textview_name);
        TextView textViewDate = convertView.findViewById(R.id.textview_date);
        TextView textViewHijriDate = convertView.findViewById(R.id.textview_hijri_date);
        TextView textViewRemainingDay = convertView.findViewById(R.id.text_remaining_day);

        // Only the day of the year is taken from the holy day's date, so the comparison with today
        // uses no year.
        int dayOfYearOfHolyDay = CalendarUtility.convertToDate(holyDay.getDate()).get(Calendar.DAY_OF_YEAR);

        float alpha = (dayOfYearOfHolyDay < CalendarUtility.getDayOfYear()) ? 0.7f : 1.0f;

        // For a holy day on day 100 when today is day 95, this is 5, shown as "Kalan", a line
        // break and "5 gün". A value of 0 shows the today string, and a negative value leaves the
        // text empty.
        int remainingDay = dayOfYearOfHolyDay - CalendarUtility.getDayOfYear();

        // Alpha is set on every bind, so a recycled faded row regains full opacity when it shows
        // an upcoming day.
        convertView.setAlpha(alpha);

        textViewName.setText(holyDay.getName());
        textViewDate.setText(CalendarUtility.convertToLongDate(holyDay.getDate()));
        textViewHijriDate.setText(holyDay.getHijriDate());

        if (remainingDay < 0)
            textViewRemainingDay.setText("");
        else if (remainingDay == 0)
            textViewRemainingDay.setText(getContext().getString(R.string.today));
        else
            textViewRemainingDay.setText("Kalan\n" + remainingDay + " gün");

        return convertView;
    }
}
