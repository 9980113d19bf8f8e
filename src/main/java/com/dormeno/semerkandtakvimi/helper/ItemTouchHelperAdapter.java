/*
 * Adapter callbacks for moving and dropping list items between positions, dismissing an item, and
 * tapping its icon.
 */
package com.dormeno.semerkandtakvimi.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDrop(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onIconClick(int position);
}
