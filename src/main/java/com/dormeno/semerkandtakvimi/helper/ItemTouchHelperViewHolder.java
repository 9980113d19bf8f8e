/*
 * Lets a view holder react when it is selected and when cleared.
 */
package com.dormeno.semerkandtakvimi.helper;

public interface ItemTouchHelperViewHolder {


    void onItemSelected();

    void onItemClear();
}
