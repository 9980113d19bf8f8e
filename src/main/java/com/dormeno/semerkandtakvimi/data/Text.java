/*
 * One calendar day's texts, keyed by Year and DayOfYear: three dates in different reckonings, the
 * front and back page texts, and a girl's name and a boy's name.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** The texts of one calendar day (web service /texts). */
@Table(name = "Text")
public class Text extends Model {

    @Column(name = "Year")
    public int Year;
    @Column(name = "DayOfYear")
    public int DayOfYear;
    @Column(name = "HijriDate")
    public String HijriDate;
    @Column(name = "RumiDate")
    public String RumiDate;
    @Column(name = "KasimHizirDate")
    public String KasimHizirDate;
    @Column(name = "FrontPageText")
    public String FrontPageText;
    @Column(name = "BackPageText")
    public String BackPageText;
    @Column(name = "GirlName")
    public String GirlName;
    @Column(name = "BoyName")
    public String BoyName;

    /**
     * Year is the only field with a setter. The other fields are public, so they are assigned
     * directly or filled by ActiveAndroid when a row loads.
     */
    public void setYear(int year) {
        Year = year;
    }

    public String getHijriDate() {
        return HijriDate;
    }

    public String getRumiDate() {
        return RumiDate;
    }

    public String getKasimHizirDate() {
        return KasimHizirDate;
    }

    public String getFrontPageText() {
        return FrontPageText;
    }

    public String getBackPageText() {
        return BackPageText;
    }

    public String getGirlName() {
        return GirlName;
    }

    public String getBoyName() {
        return BoyName;
    }
}
