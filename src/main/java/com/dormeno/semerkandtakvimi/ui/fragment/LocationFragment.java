package com.dormeno.semerkandtakvimi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.LocationsArrayAdapter;
import com.dormeno.semerkandtakvimi.helper.OnStartDragListener;
import com.dormeno.semerkandtakvimi.helper.SimpleItemTouchHelperCallback;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.ui.activity.LocationActivity;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

/**
 * The location fragment class.
 */
public class LocationFragment extends Fragment implements OnStartDragListener {

    /**
     * This field is set in onCreateView. onStartDrag relies on it, so drags can only start after
     * the view exists.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment.
        final View view = inflater.inflate(R.layout.fragment_locations, container, false);

        // Find a floating action button from the view.
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

        // Create an array adapter for locations list.
        LocationsArrayAdapter adapter = new LocationsArrayAdapter(getActivity(), this);

        // Find a recycler view from the view.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The fixed-size hint means adapter content changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Create an item touch helper callback.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);

        // Create an item touch helper.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // Set nav drawer options.
        CalendarManager.fromLocationsFragment = false;
        CalendarManager.drawerPosition = 1;

        // Set click listener to floating action button.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so with no connection the location limit is never
                // checked.
                if (!NetworkUtility.isConnectionAvailable(getContext())) {
                    // Show no internet connection message.
                    DialogManager.showAttentionAlert(getActivity(), getString(R.string.check_internet_connection));
                } else if (LocationManager.isLocationLimit()) {
                    // Show can not add anymore location message.
                    DialogManager.showAttentionAlert(getActivity(), getString(R.string.you_can_not_add_anymore_locations));
                } else {
                    // Start to location activity.
                    CalendarManager.fromLocationsFragment = true;
                    Intent locationIntent = new Intent(getActivity(), LocationActivity.class);
                    // The extra "hasClick" is always true when LocationActivity is started from
                    // this button.
                    locationIntent.putExtra("hasClick", true);
                    startActivity(locationIntent);
                }
            }
        });

        return view;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // This is called through the listener passed to the adapter as this, and it starts a
        // manual drag of that row.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
