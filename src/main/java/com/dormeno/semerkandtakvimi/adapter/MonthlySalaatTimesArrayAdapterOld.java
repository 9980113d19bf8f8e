/*
 * A ListView version of the monthly prayer-time list built on ArrayAdapter. getView reuses
 * convertView or inflates a row through the context, which must be an Activity. It then fills the
 * hijri date, a long Gregorian date rebuilt from the year and day of year, and one TextView per
 * time string. When the hijri text contains "Ramazan", times at indexes 0 and 4 get a separate
 * highlight color.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.data.Text;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MonthlySalaatTimesArrayAdapterOld extends ArrayAdapter {

    private List items;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public MonthlySalaatTimesArrayAdapterOld(Context context, List<SalaatTime> items) {
        // Passes resource 0 because getView inflates its own layout and never uses the
        // superclass's default view.
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The cast requires the adapter's context to be an Activity; any other context throws
            // ClassCastException.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.monthly_salaat_time_list_item_old, parent, false);
        }

        SalaatTime salaatTime = (SalaatTime) items.get(position);
        Text text = DataProvider.getText(salaatTime.getYear(), salaatTime.getDayOfYear());
        TextView tvHijri = convertView.findViewById(R.id.tvHijriDate);
        TextView tvGreg = convertView.findViewById(R.id.tvGregorianDate);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, salaatTime.getYear());
        calendar.set(Calendar.DAY_OF_YEAR, salaatTime.getDayOfYear());

        String gregDate = CalendarUtility.convertToLongDate(dateFormat.format(calendar.getTime()));

        tvHijri.setText(text.getHijriDate());
        tvGreg.setText(gregDate);

        // A plain substring test on the hijri date text.
        boolean isRamadan = text.getHijriDate().contains("Ramazan");
        String[] times = salaatTime.getTimesAsString(PreferenceManager.is12Hour());

        // Get textviews and set text by iterating salaat times
        for (int i = 0; i < times.length; i++) {
            // Looks up a view by the name "textview_salaat_time_" plus the index, so the layout
            // needs one such id for every entry in times.
            TextView textView = convertView.findViewById(ViewUtility.getViewResourceId("textview_salaat_time_" + i));

            // Colors are set in both branches because a recycled convertView would otherwise keep
            // the highlight from an earlier row.
            if (isRamadan && (i == 0 || i == 4))
                textView.setTextColor(Color.parseColor("#FFED5E0A"));
            else
                textView.setTextColor(Color.parseColor("#272425"));

            textView.setText(times[i]);
        }

        return convertView;
    }
}
