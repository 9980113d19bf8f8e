package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** An ayah of the Quran: its page (sayfa), surah (sure), juz (cuz) and number in the surah (ayet). */
@Table(name = "QuranAyah", id = "_id")
public class QuranAyah extends Model {

    @Column(name = "id")
    public int id;
    @Column(name = "sayfa")
    public int sayfa;
    @Column(name = "sure")
    public int sure;
    @Column(name = "cuz")
    public int cuz;
    @Column(name = "ayet")
    public int ayet;

    public int getSayfa() {
        return sayfa;
    }

    public int getSure() {
        return sure;
    }

    public int getCuz() {
        return cuz;
    }

    public int getAyet() {
        return ayet;
    }
}
