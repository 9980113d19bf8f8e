/*
 * Shows a header line from the feature_header_view layout inside a LinearLayout. When built from
 * XML, the text comes from the FeaturesItemView text attribute. It is stored in a field, so
 * getText returns it, and setText changes both the field and the TextView.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;

public class FeatureHeaderView extends LinearLayout {

    private TextView textViewHeader;
    private String text;

    public FeatureHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public FeatureHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The typed array is recycled before initViews runs, so the text is held in the field and
        // set once the header TextView has been found.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FeaturesItemView, 0, 0);
        text = typedArray.getString(R.styleable.FeaturesItemView_text);
        typedArray.recycle();
        initViews(context);
        textViewHeader.setText(text);
    }
    
    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.feature_header_view, this);
        textViewHeader = findViewById(R.id.text_header);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.textViewHeader.setText(text);
    }
}
