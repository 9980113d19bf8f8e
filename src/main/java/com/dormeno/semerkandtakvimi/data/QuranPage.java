package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A page of the Quran: its juz and the y positions of its rows (comma-separated, ending in a comma). */
@Table(name = "QuranPage")
public class QuranPage extends Model {

    @Column(name = "PageNo")
    public int PageNo;
    @Column(name = "Juz")
    public int Juz;
    @Column(name = "RowPositions")
    public String RowPositions;

    public int getPageNo() {
        return PageNo;
    }

    public int getJuz() {
        return Juz;
    }

    public String getRowPositions() {
        return RowPositions;
    }
}
