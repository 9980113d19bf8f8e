/*
 * Shows one feature line from the feature_item_view layout inside a LinearLayout. When built from
 * XML, the text comes from the FeaturesItemView text attribute. setText keeps a copy in a field
 * for getText and shows the text in the TextView.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;

public class FeatureItemView extends LinearLayout {

    private TextView textViewFeature;
    private String text;

    public FeatureItemView(Context context) {
        super(context);
        initViews(context);
    }

    public FeatureItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FeaturesItemView, 0, 0);
        // This local hides the field, so text from the attribute is shown but not stored. getText
        // stays null until setText is called.
        String text = typedArray.getString(R.styleable.FeaturesItemView_text);
        typedArray.recycle();
        initViews(context);
        textViewFeature.setText(text);
    }
    
    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.feature_item_view, this);
        textViewFeature = findViewById(R.id.text_feature);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.textViewFeature.setText(text);
    }
}
