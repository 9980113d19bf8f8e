/*
 * Callback handed the RecyclerView view holder whose drag is to begin.
 */
package com.dormeno.semerkandtakvimi.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
