/*
 * Builds a vertical list of SalaatTime entries for 30 days, starting from the current year and day
 * of year. The list is created in code, with no layout resource. Tapping a row opens the calendar
 * at that entry's day and resets CalendarManager.drawerPosition to 0. Long presses do nothing.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.adapter.MonthlySalaatTimesArrayAdapter;
import com.dormeno.semerkandtakvimi.adapter.OnItemClickListener;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.List;

public class MonthlySalaatTimesFragment
        extends Fragment {
    public static MonthlySalaatTimesFragment newInstance() {
        return new MonthlySalaatTimesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is loaded once per view creation and kept final. The click listener indexes
        // this same list the adapter shows, so a row position maps directly to its SalaatTime.
        final List<SalaatTime> monthlySalaatTimes = DataProvider.getMoreSalaatTimes(CalendarUtility.getYear(), CalendarUtility.getDayOfYear(), 30);

        // The RecyclerView is the fragment's whole view, so container and inflater are not used.
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        MonthlySalaatTimesArrayAdapter adapter = new MonthlySalaatTimesArrayAdapter(getContext(), monthlySalaatTimes);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position comes from the adapter, which was built from monthlySalaatTimes, so
                // it is always within this list's range.
                SalaatTime salaatTime = monthlySalaatTimes.get(position);
                ((BaseActivity) getActivity()).showCalendar(CalendarManager.getDayLocation(salaatTime.getYear(), salaatTime.getDayOfYear()));
                // The cast above requires the host to be a BaseActivity; any other host throws
                // ClassCastException before this reset runs.
                CalendarManager.drawerPosition = 0;
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }
}
