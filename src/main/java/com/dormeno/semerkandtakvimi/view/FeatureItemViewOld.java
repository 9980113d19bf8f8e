/*
 * Shows one line of text from the feature_item_view_old layout inside a LinearLayout. When built
 * from XML, the first text comes from the FeaturesItemView text attribute. setText stores the
 * value for getText and shows it in the TextView.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;

public class FeatureItemViewOld extends LinearLayout {

    private TextView textView;
    private String text;

    public FeatureItemViewOld(Context context) {
        super(context);
        initViews(context);
    }

    public FeatureItemViewOld(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FeaturesItemView, 0, 0);
        // Stored only in a local variable. The field, and so getText, stays null until setText is
        // called.
        String text = typedArray.getString(R.styleable.FeaturesItemView_text);
        typedArray.recycle();
        initViews(context);
        textView.setText(text);
    }
    
    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.feature_item_view_old, this);
        textView = findViewById(R.id.textview);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.textView.setText(text);
    }
}
