/*
 * Maps a HolyDay row: a name, a Date and a HijriDate kept as strings, and the Year column that
 * DataProvider.getHolyDays and hasData filter on.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "_id", name = "HolyDay")
public class HolyDay extends Model {

    @Column(name = "Id")
    public int Id;
    @Column(name = "Name")
    public String Name;
    @Column(name = "Date")
    public String Date;
    @Column(name = "Year")
    public int Year;
    @Column(name = "HijriDate")
    public String HijriDate;

    public String getName() {
        return Name;
    }

    public String getDate() {
        return Date;
    }

    public String getHijriDate() {
        return HijriDate;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }
}
