/*
 * Turns RecyclerView drag and swipe gestures into adapter calls. Each drag step goes to
 * onItemMove, a finished drag to onItemDrop once, and a swipe to onItemDismiss. The two position
 * fields carry a drag's origin and latest target from onMove until clearView resets them.
 */
package com.dormeno.semerkandtakvimi.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drag to reorder and swipe to delete rows; the adapter hears the moves, the drop and the dismissal. */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * -1 in either position field means no drag is in progress.
     */
    private int mFromPosition = -1;
    private int mToPosition = -1;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only the first move of a gesture sets the origin. Dragging row 2 past 3 to 4 leaves from
        // at 2 and to at 4.
        if (mFromPosition == -1) {
            mFromPosition = source.getAdapterPosition();
        }
        mToPosition = target.getAdapterPosition();
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The view holder is told when a drag or swipe starts, if it implements
        // ItemTouchHelperViewHolder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // A drop is reported only for a net move: going from 2 to 3 and back to 2 reports nothing.
        // A swipe never sets the positions, so it never reports a drop.
        if (mFromPosition != -1 && mToPosition != -1 && mFromPosition != mToPosition) {
            mAdapter.onItemDrop(mFromPosition, mToPosition);
        }
        mFromPosition = -1;
        mToPosition = -1;
    }
}
