/*
 * Header row whose only behaviour is showing a label: the constructor inflates
 * reminder_header_row_item into this layout and keeps its text_label view, which setLabel writes
 * to.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dormeno.semerkandtakvimi.R;

public class ReminderHeaderView extends ConstraintLayout {
    private TextView mTextViewLabel;

    public ReminderHeaderView(Context context) {
        super(context);
        mTextViewLabel = LayoutInflater.from(getContext()).inflate(R.layout.reminder_header_row_item, this, true).findViewById(R.id.text_label);
    }

    public void setLabel(String label) {
        mTextViewLabel.setText(label);
    }
}
