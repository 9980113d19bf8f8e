/*
 * Lists saved locations taken from LocationManager. A drag handle reorders them, and a swipe or a
 * tap on a row's icon removes one after a yes/no dialog. The first row shows an alarm icon in
 * place of the delete icon and cannot be removed by its icon. A drop that moves an item into or
 * out of slot 0 makes the new first location current and resends the notification. After each move
 * step or confirmed removal, reorderItems writes every location's index as its order id and resets
 * the icons on all row views created so far, which the items list keeps.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.helper.ItemTouchHelperAdapter;
import com.dormeno.semerkandtakvimi.helper.ItemTouchHelperViewHolder;
import com.dormeno.semerkandtakvimi.helper.OnStartDragListener;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.NotificationManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class LocationsArrayAdapter extends RecyclerView.Adapter<LocationsArrayAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private static String TAG = "LocationsArrayAdapter";
    /**
     * Target position of the most recent onItemMove step.
     */
    int toPosition;
    /**
     * Every row view inflated in onCreateViewHolder, in creation order. onItemMove swaps entries
     * here in step with mLocations, and reorderItems uses the index here to decide which view gets
     * the alarm icon.
     */
    private List<View> items;
    private View view;
    private Context mContext;
    private List<Location> mLocations;
    private final OnStartDragListener mDragStartListener;

    public LocationsArrayAdapter(Context context, OnStartDragListener dragListener) {

        this.mContext = context;
        this.mDragStartListener = dragListener;
        // The data list comes from LocationManager. A confirmed removal deletes the entry both
        // from this list and through LocationManager.removeLocation.
        this.mLocations = LocationManager.getLocations();
        this.items = new ArrayList<>();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        items.add(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Show the alarm icon instead of the delete icon on the first item
        holder.setVisibilityOfAlarmIcon(position == 0);

        Location location = mLocations.get(position);
        holder.setText(location.getParent(), location.getDisplayName());

        // Pressing the drag handle starts a drag right away on ACTION_DOWN; returning false lets
        // the touch event continue to other handlers.
        holder.dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN)
                    mDragStartListener.onStartDrag(holder);

                return false;
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, which is why removals and moves end
                // with notifyDataSetChanged to rebind rows.
                onIconClick(position);
            }
        });
    }

    @Override
    public void onItemDrop(int from, int to) {

        LogUtility.i(TAG, "onItemDrop: from: " + from + "  to: " + to);
        LogUtility.i(TAG, "onItemDrop: " + mLocations.get(0).getName());

        // By the time of the drop, onItemMove has already swapped the list, so mLocations.get(0)
        // is the new first item. Example: dragging from 3 to 0 makes that location current, and
        // dragging from 0 to 2 makes the former second one current.
        if (from == 0 || to == 0) {
            LocationManager.setCurrentLocationId(mLocations.get(0).getLocationId());
            NotificationManager.sendNotification(mContext);
        }

        // Rebinds every row so captured positions and first-row icons match the new order, then
        // persists the order ids.
        notifyDataSetChanged();
        reorderItems();
    }

    @Override
    public void onItemDismiss(int position) {

        // With a single location left, nothing is removed. The full refresh redraws the row that
        // was just swiped away.
        if (LocationManager.getLocationCount() == 1) {
            notifyDataSetChanged();
            return;
        }

        removeLocation(position);
    }

    @Override
    public void onIconClick(int position) {

        // the icon in the first item is not a delete icon, but an alarm icon
        if (position == 0)
            return;

        // Every row other than the first asks for confirmation before removal.
        removeLocation(position);
    }

    private void removeLocation(final int pos) {

        // The id is read before the dialog opens, so it names the location that was at pos when
        // the user asked.
        final int locationId = mLocations.get(pos).getLocationId();

        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(mContext.getString(R.string.are_you_sure_you_want_to_remove))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Removes the entry from the adapter list with an animation, then from
                        // LocationManager. If it was the current location, LocationManager picks
                        // another one.
                        mLocations.remove(pos);
                        notifyItemRemoved(pos);
                        LocationManager.removeLocation(locationId);

                        if (locationId == LocationManager.getCurrentLocationId()) {
                            LocationManager.selectNextLocation();
                        }

                        // The full refresh rebinds rows whose captured positions shifted after the
                        // removal; reorderItems then saves compact order ids starting at 0.
                        notifyDataSetChanged();
                        reorderItems();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        // Rebinding on "no" brings back a row that a swipe had moved out of view.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .create();
        DialogManager.showDialog(mContext, dialog);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Runs for each step of a drag. items is swapped only when both indices exist in it,
        // because it holds only the views created so far. Example: with five locations and three
        // views, a move from 3 to 4 swaps mLocations only.
        Collections.swap(mLocations, fromPosition, toPosition);
        if (Math.max(fromPosition, toPosition) < items.size())
            Collections.swap(items, fromPosition, toPosition);

        this.toPosition = toPosition;
        // Each move step is animated and the new order is saved at once; returning true tells the
        // caller the move was applied.
        notifyItemMoved(fromPosition, toPosition);
        reorderItems();

        return true;
    }

    // Set the new order ids to database
    private void reorderItems() {

        // Order ids become list indices and are saved one by one. Example: after swapping
        // positions 0 and 1, the former second location gets order id 0.
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            Location location = mLocations.get(i);
            location.setOrderId(i);
            location.save();
        }

        // Each stored view is wrapped in a new ItemViewHolder only to reach its icon. The
        // constructor resets the background and icon, then index 0 gets the alarm icon.
        size = items.size();
        for (int i = 0; i < size; i++) {

            // Set delete icon only if position is not the first item
            new ItemViewHolder(items.get(i)).setVisibilityOfAlarmIcon(i == 0);
        }
    }

    @Override
    public int getItemCount() {
        return mLocations.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ImageView dragIcon, icon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text);
            dragIcon = itemView.findViewById(R.id.icon_drag_vertical);
            icon = itemView.findViewById(R.id.icon);

            // Each new row starts with a light gray background; onItemClear sets it to 0 once a
            // drag on the row ends.
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.extra_light_gray));
            setVisibilityOfAlarmIcon(false);
        }

        @Override
        public void onItemSelected() {
            Log.i("ItemTouchHelper", "onItemSelected");
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

        public void setText(String parentName, String locationName) {
            // With a parent, the parent name is upper-cased and joined with " / ". Example: parent
            // "abc" and location "x" gives "ABC / x".
            if (parentName != null) {
                textView.setText(parentName.toUpperCase() + " / " + locationName);
            } else {
                textView.setText(locationName);
            }
        }

        public void setVisibilityOfAlarmIcon(boolean visibility) {

            // The alarm icon uses the turquoise_green color resource; the delete icon is gray.
            Drawable drawable = visibility ?
                    MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.ALARM, ContextCompat.getColor(mContext, R.color.turquoise_green))
                    :
                    MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.DELETE, Color.GRAY);

            icon.setImageDrawable(drawable);
        }
    }
}
