/*
 * Lets the user enter a span of years, months and days for one qaza type and shows it as a single
 * day total, which is recomputed whenever any of the three fields changes. A switch moves the row
 * between an active state, where the fields are cleared and editable, and a passive state, where
 * they read zero and are disabled. Both states rewrite the field text, so the text watchers also
 * run and reset the stored total through calcQazaCount. Callers read the result through
 * getQazaCount, getQazaType and isActive.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.utility.ResourceUtility;

public class QazaCalculatingView extends RelativeLayout {
    /**
     * Last computed day total, kept equal to the text of mTextViewQazaCount by setQazaCount.
     */
    private int mQazaCount;
    private String mQazaType;
    private TextView mTextViewQazaCount;
    private TextView mTextViewDayCount;
    private TextView mTextViewMonthCount;
    private TextView mTextViewYearCount;
    private TextView mTextViewQazaName;
    private SwitchCompat mSwitchCompat;

    /**
     * Instances created in code are treated as the last element and start passive. No qaza type is
     * set, so getQazaType returns null until setQazaType is called.
     */
    public QazaCalculatingView(Context context) {
        super(context);
        init(true, false);
    }

    /**
     * An absent qazaLastElement attribute defaults to true and an absent qazaActive to false.
     * setQazaType must run after init, because it writes to mTextViewQazaName, which init looks
     * up.
     */
    public QazaCalculatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QazaCalculatingView, 0, 0);
        String qazaType = a.getString(R.styleable.QazaCalculatingView_qaza);
        boolean active = a.getBoolean(R.styleable.QazaCalculatingView_qazaActive, false);
        boolean lastElement = a.getBoolean(R.styleable.QazaCalculatingView_qazaLastElement, true);
        a.recycle();

        init(lastElement, active);

        setQazaType(qazaType);
    }

    private void init(boolean lastElement, boolean active) {
        LayoutInflater.from(getContext()).inflate(R.layout.qaza_calculating_view, this);
        mTextViewDayCount = findViewById(R.id.text_day_count);
        mTextViewMonthCount = findViewById(R.id.text_month_count);
        mTextViewYearCount = findViewById(R.id.text_year_count);
        mTextViewQazaName = findViewById(R.id.text_qaza_name);
        mTextViewQazaCount = findViewById(R.id.text_qaza_count);
        mSwitchCompat = findViewById(R.id.switch_qaza);

        ((SwitchCompat)findViewById(R.id.switch_qaza)).setChecked(active);
        // Only the last element shows line0 and a candy pink line1; every other row hides line0
        // and makes line1 transparent.
        findViewById(R.id.line0).setVisibility(lastElement ? View.VISIBLE : View.GONE);
        findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), lastElement ? R.color.candy_pink20 : android.R.color.transparent));
        if (active) {
            active();
        }

        // Toggling the switch replaces the fields' text, which in turn fires the watchers below.
        mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) active();
                else passive();
            }
        });

        // Each of the three watchers recomputes the whole total rather than adding a difference,
        // so edits made in any order give the same result.
        mTextViewDayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                mQazaCount = calcQazaCount();
                setQazaCount(mQazaCount);
            }
        } );
        mTextViewMonthCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                mQazaCount = calcQazaCount();
                setQazaCount(mQazaCount);
            }
        } );
        mTextViewYearCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                mQazaCount = calcQazaCount();
                setQazaCount(mQazaCount);
            }
        } );
        mTextViewQazaCount.setPaintFlags(mTextViewQazaCount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Stores the total and displays it in one step, so the field and the label cannot drift apart.
     */
    private void setQazaCount(int qazaCount) {
        mQazaCount = qazaCount;
        mTextViewQazaCount.setText(String.valueOf(qazaCount));
    }

    public int getQazaCount() {
        return mQazaCount;
    }

    public String getQazaType() {
        return mQazaType;
    }

    public void setQazaType(String qazaType) {
        mQazaType = qazaType;
        // The displayed name is looked up as a string resource named after the type with an
        // underscore appended, not taken from the raw type string.
        mTextViewQazaName.setText(ResourceUtility.getStringResourceByName(getContext(), qazaType +"_"));
    }

    public boolean isActive() {
        return mSwitchCompat.isChecked();
    }

    /**
     * The fields are cleared to empty text rather than "0", which leaves them blank for typing.
     * The getters read empty text as 0, so the watchers set the total to 0.
     */
    public void active() {
        mTextViewDayCount.setText("");
        mTextViewDayCount.setAlpha(1f);
        mTextViewDayCount.setEnabled(true);
        mTextViewMonthCount.setText("");
        mTextViewMonthCount.setAlpha(1f);
        mTextViewMonthCount.setEnabled(true);
        mTextViewYearCount.setText("");
        mTextViewYearCount.setAlpha(1f);
        mTextViewYearCount.setEnabled(true);
        mTextViewQazaCount.setTextColor(ContextCompat.getColor(getContext(), R.color.cardinal));
    }

    /**
     * Writing "0" to each field makes the watchers recompute a total of 0. The total label is also
     * set to "0" directly, and its colour changes from active()'s cardinal to mantis.
     */
    public void passive() {
        mTextViewDayCount.setText("0");
        mTextViewDayCount.setAlpha(0.5f);
        mTextViewDayCount.setEnabled(false);
        mTextViewMonthCount.setText("0");
        mTextViewMonthCount.setAlpha(0.5f);
        mTextViewMonthCount.setEnabled(false);
        mTextViewYearCount.setText("0");
        mTextViewYearCount.setAlpha(0.5f);
        mTextViewYearCount.setEnabled(false);
        mTextViewQazaCount.setText("0");
        mTextViewQazaCount.setTextColor(ContextCompat.getColor(getContext(), R.color.mantis));
    }

    // Counts a year as 366 days and a month as 31 days
    private int calcQazaCount() {
        // For 1 year, 2 months and 3 days this gives 1*366 + 2*31 + 3 = 431.
        return (getYearCount() * 366) + (getMonthCount() * 31) + getDayCount();
    }

    private int getYearCount() {
        String year = mTextViewYearCount.getText().toString();
        // Empty text counts as 0, which is the state active() leaves behind.
        return year.length()==0 ? 0 : Integer.valueOf(year);
    }

    private int getMonthCount() {
        String month = mTextViewMonthCount.getText().toString();
        return month.length()==0 ? 0 : Integer.valueOf(month);
    }

    private int getDayCount() {
        String day = mTextViewDayCount.getText().toString();
        return day.length()==0 ? 0 : Integer.valueOf(day);
    }
}
