/*
 * Shows a day name, a date and a table of prayer names and times, with one row highlighted as the
 * current item. Row views are reached through two parallel id tables of six entries each, where
 * index i picks the name view and the time view of row i. Names come from the salaat_time_names
 * array when the view is built, and times are set later as an array in the same order.
 * setCurrentItem moves the highlight by restoring the normal colour on the old row before
 * colouring the new one.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dormeno.semerkandtakvimi.R;

public class SalaatTimesView extends LinearLayout
{
	private MessageView mTextViewDay;
	private MessageView mTextViewDate;
	
	private String[] mSalaatNames;
	private String[] mSalaatTimes;
	
	private int mSalaatTimesCount;
	/**
	 * Index i of both tables belongs to row i, so the names array can hold at most six entries.
	 */
	private int[] mTextNameMap = { R.id.text_salaat_name_0, R.id.text_salaat_name_1, R.id.text_salaat_name_2,
			R.id.text_salaat_name_3, R.id.text_salaat_name_4, R.id.text_salaat_name_5
	};
	
	private int[] mTextTimeMap = { R.id.text_salaat_time_0, R.id.text_salaat_time_1, R.id.text_salaat_time_2,
			R.id.text_salaat_time_3, R.id.text_salaat_time_4, R.id.text_salaat_time_5
	};
	
	private int mTextSize;
	private int mTextColor;
	private int mCurrentItemColor;
	private int mCurrentItem;
	
	public SalaatTimesView(Context context) {
		super(context);
		init();
	}
	
	public SalaatTimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SalaatTimeView, 0, 0);
		mTextSize = a.getInteger(R.styleable.SalaatTimeView_textSize, 14);
		mTextColor = a.getColor(R.styleable.SalaatTimeView_textColor, getResources().getColor(R.color.black));
		mCurrentItemColor = a.getColor(R.styleable.SalaatTimeView_currentItemColor, getResources().getColor(R.color.white));
		// -1 means no row is highlighted.
		mCurrentItem = a.getInteger(R.styleable.SalaatTimeView_currentItem, -1);  
		a.recycle();

		init();
		setTextColor(mTextColor);

		// mCurrentItem is already set from the attribute, so this first call paints that row in
		// the normal colour and then highlights it.
		setCurrentItem(mCurrentItem);
	}

	private void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.salaat_times, this);

		mTextViewDay = findViewById(R.id.text_day);
		mTextViewDate = findViewById(R.id.text_date);
		mSalaatNames = getContext().getResources().getStringArray(R.array.salaat_time_names);
		// The number of rows in use is the length of the names array, not the size of the id
		// tables.
		mSalaatTimesCount = mSalaatNames.length;
		for (int i = 0; i < mSalaatTimesCount; i++) {
			getSalaatNameTextView(i).setText(mSalaatNames[i]);
		}
	}

	private MessageView getSalaatTimeTextView(int position)
	{
		return findViewById(mTextTimeMap[position]);
	}
	
	private MessageView getSalaatNameTextView(int position)
	{
		return findViewById(mTextNameMap[position]);
	}

	public String[] getSalaatTimes()
	{
		return mSalaatTimes;
	}

	/**
	 * The array needs at least as many entries as there are names; entry i goes to row i.
	 */
	public void setSalaatTimes(String[] salaatTimes)
	{
		mSalaatTimes = salaatTimes;

		for (int i = 0; i < mSalaatTimesCount; i++)
		{
			getSalaatTimeTextView(i).setText(mSalaatTimes[i]);
		}
	}

	public int getTextColor()
	{
		return mTextColor;
	}

	/**
	 * Repaints every row, including the current one, so the highlight is lost until setCurrentItem
	 * runs again.
	 */
	public void setTextColor(int textColor)
	{
		this.mTextColor = textColor;

		for (int i = 0; i < mSalaatTimesCount; i++) {
			setTextColorOfItem(i, textColor);
		}
	}
	
	public int getCurrentItemColor()
	{
		return mCurrentItemColor;
	}

	/**
	 * Only stored; the new colour shows on the next setCurrentItem call.
	 */
	public void setCurrentItemColor(int currentItemColor)
	{
		this.mCurrentItemColor = currentItemColor;
	}

	private void setTextColorOfItem(int position, int textColor)
	{
		// -1 stands for no row, so there is nothing to recolour.
		if (position == -1) return;

		MessageView textViewName = getSalaatNameTextView(position);
		textViewName.setTextColor(textColor);

		MessageView textViewTime = getSalaatTimeTextView(position);
		textViewTime.setTextColor(textColor);
	}

	public int getCurrentItem()
	{
		return mCurrentItem;
	}

	/**
	 * For example, moving from 2 to 3 repaints row 2 with mTextColor and row 3 with
	 * mCurrentItemColor. Passing -1 only clears the old highlight.
	 */
	public void setCurrentItem(int position)
	{
		setTextColorOfItem(mCurrentItem, mTextColor);
		mCurrentItem = position;
		setTextColorOfItem(position, mCurrentItemColor);
	}

	public void setDayName(String dayName)
	{
		mTextViewDay.setText(dayName);
	}

	public String getDayName()
	{
		return mTextViewDay.getText().toString();
	}

	public void setDate(String dayName)
	{
		mTextViewDate.setText(dayName);
	}

	public String getDate()
	{
		return mTextViewDate.getText().toString();
	}
}
