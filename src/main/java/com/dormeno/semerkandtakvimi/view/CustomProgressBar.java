package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Progress bar of the qaza rows and the circular month/year progress; its look comes from its progress drawable. */
public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
