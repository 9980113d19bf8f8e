package com.dormeno.semerkandtakvimi.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int i, View view);
    void onItemLongClick(int i, View view);
}
