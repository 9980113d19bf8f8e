/*
 * One surah row read through ActiveAndroid: its number, page number, name and verse count. The
 * fields have getters only, and their values come from the table when rows are loaded.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Surah")
public class Surah extends Model {

    @Column(name = "SurahNo")
    public int SurahNo;
    @Column(name = "PageNo")
    public int PageNo;
    @Column(name = "Name")
    public String Name;
    @Column(name = "VerseCount")
    public int VerseCount;

    public int getSurahNo() {
        return SurahNo;
    }

    public int getPageNo() {
        return PageNo;
    }

    public String getName() {
        return Name;
    }

    public int getVerseCount() {
        return VerseCount;
    }
}
