/*
 * A saved reading spot in the Quran: a page, a row position on that page and a long timestamp,
 * stored through ActiveAndroid.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "QuranBookmark")
public class QuranBookmark extends Model {

    /**
     * ActiveAndroid creates rows through this no-argument constructor when it loads them.
     */
    public QuranBookmark (){}

	/**
	 * Sets the fields but does not save them; save() from Model writes the row.
	 */
	public QuranBookmark(int pageNo, int rowPosition, long dateTime) {
		this.pageNo = pageNo;
		this.rowPosition = rowPosition;
		this.dateTime = dateTime;
	}

	@Column(name = "pageNo")
	public int pageNo;

	@Column(name = "rowPosition")
	public int rowPosition;

	@Column(name = "dateTime")
	public long dateTime;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getRowPosition() {
		return rowPosition;
	}

	public void setRowPosition(int rowPosition) {
		this.rowPosition = rowPosition;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
}
