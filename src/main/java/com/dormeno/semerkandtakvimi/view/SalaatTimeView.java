/*
 * Shows one prayer time as a name, a separator and a time inside an inflated layout, with one text
 * colour applied to all three text views. The time is held both as the shown text and as a parsed
 * Time, and both time setters keep the two in step.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.calendar.Time;

public class SalaatTimeView extends LinearLayout {

	private TextView textViewName;
	private TextView textViewTime;
	private TextView textViewSeparator;
	
	private String mName;
	private Time mTime;
	private int mTextColor;

	public SalaatTimeView(Context context) {
		super(context);
		initViews(context);
	}

	public SalaatTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// initViews must run before the setters because they write to the inflated views. A
		// missing time attribute leaves the time text unset, and the colour falls back to black.
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.SalaatTimeView, 0, 0);

		String name = a.getString(R.styleable.SalaatTimeView_name);
		String time = a.getString(R.styleable.SalaatTimeView_time);
		int textColor = a.getColor(
				R.styleable.SalaatTimeView_textColor,
				getResources().getColor(R.color.black)
		);

		a.recycle();

		initViews(context);

		setName(name);
		if (time != null) setTimeText(time);
		setTextColor(textColor);
	}

	private void initViews(Context context)
	{
		LayoutInflater
				.from(context)
				.inflate(R.layout.salaat_time_item, this);

		textViewName = findViewById(R.id.textview_salaat_name);
		textViewTime = findViewById(R.id.textview_salaat_time);
		textViewSeparator = findViewById(R.id.textview_seperator);
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
		this.textViewName.setText(name);
	}

	/**
	 * The string is parsed into mTime and also shown unchanged, so the displayed text is exactly
	 * what was passed in.
	 */
	public void setTimeText(String time) {
		mTime = Time.convertToTime(time);
		textViewTime.setText(time);
	}
	
	public String getTimeText() {
		return textViewTime.getText().toString();
	}
	
	/**
	 * Formats the Time with getStringFormat(false) for display, the reverse direction of
	 * setTimeText.
	 */
	public void setTime(Time time) {
		mTime = time;
		textViewTime.setText(time.getStringFormat(false));
	}
	
	public Time getTime()
	{
		return mTime;
	}

	public int getTextColor()
	{
		return mTextColor;
	}

	/**
	 * The separator gets the colour too, so the whole row shares one colour.
	 */
	public void setTextColor(final int textColor)
	{
		this.mTextColor = textColor;
		textViewName.setTextColor(textColor);
		textViewTime.setTextColor(textColor);
		textViewSeparator.setTextColor(textColor);
	}
}
