/*
 * Shows a remaining count for one label, with plus and minus buttons and a progress bar that fills
 * as the count falls relative to a maximum. Every count change goes through setCount, which
 * reformats the text and recomputes progress as 100 minus the count's percentage of mMaxCount.
 * plus raises both the count and the maximum, while minus lowers only the count and stops at zero;
 * each then notifies the optional listener. setMax does not refresh the display, so call it before
 * setCount.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;

public class QazaView extends RelativeLayout {
    private int mProgress;
    private String mLabel;
    private int mCount;
    private int mMaxCount;
    private CustomProgressBar mCustomProgressBar;
    private TextView mTextViewLabel;
    private TextView mTextViewCount;
    private ImageView mImageViewPlus;
    private ImageView mImageViewMinus;
    private OnClickListener mOnClickListener;

    /**
     * This nested type shadows View.OnClickListener inside the class, which is why the image click
     * handlers name View.OnClickListener explicitly. setOnClickListener below overloads the View
     * method with this parameter type.
     */
    public interface OnClickListener {
        void onClickPlus();
        void onClickMinus();
    }

    public QazaView(Context context) {
        super(context);
        init(context);
    }

    public QazaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qaza_item, this);
        mCustomProgressBar = findViewById(R.id.progress_bar);
        mTextViewLabel = findViewById(R.id.text_label);
        mTextViewCount = findViewById(R.id.text_count);
        mImageViewPlus = findViewById(R.id.image_plus);
        mImageViewMinus = findViewById(R.id.image_minus);

        // The bar is disabled, and its value is driven only through setProgress from update.
        mCustomProgressBar.setEnabled(false);
        mImageViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus();
            }
        });
        mImageViewMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minus();
            }
        });
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        mCustomProgressBar.setProgress(progress);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
        mTextViewLabel.setText(label);
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
        update();
    }

    private void update() {
        int length;
        String count = String.valueOf(mCount);
        if (mCount < 1000) {
            mTextViewCount.setText(count);
        } else {
            // Insert a thousands separator before the last three digits
            length = count.length();
            // For 12345 this gives "12" + "." + "345" = "12.345". A dot is inserted only before
            // the last three digits.
            count = count.substring(0, length-3) + "." + count.substring(length-3, length);
            mTextViewCount.setText(count);
        }
        // With a max of 10 and a count of 4 this gives 100 - 0.4*100 = 60. The double division
        // keeps the fraction until the int cast truncates it: a count of 5 out of 11 gives
        // 54.54..., which becomes 54.
        setProgress((int)(100 - (Double.valueOf(mCount)/Double.valueOf(mMaxCount))*100));
    }

    public int getMax() {
        return mMaxCount;
    }

    public void setMax(int maxCount) {
        // Only stores the value; progress is recomputed on the next setCount.
        mMaxCount = maxCount;
    }

    public void plus() {
        // The max is raised together with the count, so 4 of 10 becomes 5 of 11 and progress moves
        // from 60 to 54.
        mCount = mCount + 1;
        setMax(getMax()+1);
        setCount(mCount);
        if (mOnClickListener!=null) {
            mOnClickListener.onClickPlus();
        }
    }

    public void minus() {
        // At zero nothing changes and the listener is not called. mMaxCount is left as it is, so
        // progress rises as the count falls.
        if (mCount > 0) {
            mCount = mCount - 1;
            setCount(mCount);
            if (mOnClickListener!=null) {
                mOnClickListener.onClickMinus();
            }
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
