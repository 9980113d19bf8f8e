/*
 * Builds a vertical list of the current year's holy days under month headers and, on a tap, opens
 * the calendar at that day. onCreateView mixes String headers and HolyDay objects in one
 * List<Object> for HolyDaysArrayAdapter. The click listener reads the same list back by position.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.adapter.HolyDaysArrayAdapter;
import com.dormeno.semerkandtakvimi.adapter.OnItemClickListener;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holy Days fragment.
 */
public class HolyDayFragment extends Fragment {

    public static HolyDayFragment newInstance() {
        return new HolyDayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create a list of month headers and holy days.
        final List<Object> holyDays = new ArrayList<>();

        // Get holy day list.
        List<HolyDay> holyDayList = DataProvider.getHolyDays(CalendarUtility.getYear());
        // -1 never equals a Calendar.MONTH value (0–11), so the first holy day always gets a
        // header.
        int currentMonth = -1;

        for (HolyDay holyDay : holyDayList) {
            // Convert it to date.
            Calendar calendar = CalendarUtility.convertToDate(holyDay.getDate());

            // Add month separator.
            int holyDayMonth = calendar.get(Calendar.MONTH);
            // A header is added only when the month differs from the previous item's, so grouping
            // relies on the list being in date order. Example: dates in January, January and March
            // give a January header and a March header, with none for February.
            if (currentMonth != holyDayMonth) {
                // Adds 1 to the zero-based Calendar.MONTH before passing it to getMonthName.
                holyDays.add(CalendarUtility.getMonthName(calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR));
                currentMonth = holyDayMonth;
            }

            // Add holy day to list.
            holyDays.add(holyDay);
        }

        // Create a recycler view.
        final RecyclerView recyclerView = new RecyclerView(getContext());

        // Create a linear layout manager.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Set manager and divider to recycler view.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Create array adapter and set to recycler view.
        HolyDaysArrayAdapter arrayAdapter = new HolyDaysArrayAdapter(getContext(), holyDays);
        // position indexes holyDays, which includes the header strings, so it is not an index into
        // holyDayList. The day location uses the current year, the same year the list was built
        // for.
        arrayAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Get date.
                String date = ((HolyDay) holyDays.get(position)).getDate();
                // Show calendar.
                ((BaseActivity) getActivity()).showCalendar(CalendarManager.getDayLocation(CalendarUtility.getYear(), CalendarUtility.getDayOfYear(date)));
                // Change drawer position.
                CalendarManager.drawerPosition = 0;
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        recyclerView.setAdapter(arrayAdapter);

        // The RecyclerView built in code is itself the fragment's view; no layout is inflated.
        return recyclerView;
    }
}
