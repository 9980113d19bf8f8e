/*
 * Callback for taps and long presses on an item at a position.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
    void onItemLongClick(int position, View view);
}
