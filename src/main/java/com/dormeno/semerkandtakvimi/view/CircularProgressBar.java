/*
 * Joins a CustomProgressBar and three MessageView labels (top, center and bottom) from the
 * circular_progress_bar layout into one view. All three constructors inflate it the same way.
 * Progress and max are stored here and passed on to the inner bar, so the getters return the last
 * values set through this class.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dormeno.semerkandtakvimi.R;

public class CircularProgressBar extends RelativeLayout {

    /**
     * Both start at 0 until set. Nothing here checks progress against max.
     */
    private int mMax;
    private int mProgress;
    private MessageView mTextViewTop;
    private MessageView mTextViewCenter;
    private MessageView mTextViewBottom;
    private CustomProgressBar mCustomProgressBar;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.circular_progress_bar, this);
        mTextViewTop = findViewById(R.id.text_top);
        mTextViewCenter = findViewById(R.id.text_center);
        mTextViewBottom = findViewById(R.id.text_bottom);
        mCustomProgressBar = findViewById(R.id.progress_bar);

    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        mCustomProgressBar.setProgress(progress);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        mCustomProgressBar.setMax(max);
    }

    public void setCenterText(String text) {
        mTextViewCenter.setText(text);
    }

    public void setTopText(String text) { mTextViewTop.setText(text); }

    public void setBottomText(String text) { mTextViewBottom.setText(text); }

    /**
     * The drawable is passed straight to the inner bar and not kept here.
     */
    public void setProgressDrawable(Drawable drawable) {
        mCustomProgressBar.setProgressDrawable(drawable);
    }

}
