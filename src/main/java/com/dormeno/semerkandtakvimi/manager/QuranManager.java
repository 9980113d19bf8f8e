/*
 * Gives read-only access to Quran page, surah, ayah and hatim juz records in the local database.
 * It also holds the file name and download addresses of the page-image archive and the on-disk
 * layout of per-reader recitation audio. Single-row lookups return null when no row matches, which
 * callers must check. Sound paths are built under the app's private files directory: quran_sounds,
 * then the reader chosen in preferences, then the surah number.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.Context;

import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.data.HatimCuz;
import com.dormeno.semerkandtakvimi.data.QuranAyah;
import com.dormeno.semerkandtakvimi.data.QuranAyahTracker;
import com.dormeno.semerkandtakvimi.data.QuranPage;
import com.dormeno.semerkandtakvimi.data.Surah;

import java.io.File;
import java.util.List;

public class QuranManager
{
    public static final String FILE_NAME_ZIP = "quran_images.zip";
    public static final String URL_PAGES = "http://takvim.example/assets/quran_images.zip";

    public static QuranPage getPage(int pageNo)
    {
        return new Select().from(QuranPage.class).where("PageNo=?", pageNo).executeSingle();
    }

    public static QuranPage getPageByJuzNo(int juzNo)
    {
        return new Select().from(QuranPage.class).where("Juz=?", juzNo).executeSingle();
    }

    /**
     * Loads every surah starting on or before the page and takes the last row as returned. It
     * expects at least one such row, since an empty list makes get(-1) throw.
     */
    public static Surah getSurahByPageNo(int pageNo) {
        List<Surah> surahList= new Select().from(Surah.class).where("PageNo <=" + pageNo).execute();
        return surahList.get(surahList.size()-1);
    }

    public static String FILE_PATH_QURAN_SOUNDS = "/quran_sounds";
    public static String URL_SOUND = "https://sounds.example";

    public static boolean hasSoundsExist(Context context, String quranReader) {
        // Only checks that the reader's folder exists, not that any audio file is inside it.
        File file = new File(context.getFilesDir() + FILE_PATH_QURAN_SOUNDS + "/" + quranReader  );
        return file.exists();
    }

    public static List<QuranAyah> getAyahsFromPage(int page) {
        return new Select().from(QuranAyah.class).where("sayfa=?", page).execute();
    }

    public static QuranAyah getLastAyahFromSure(int sure) {
        // The ayah with the highest id in the surah is taken as its last one; getLastAyahFromCuz
        // applies the same rule per juz.
        return new Select().from(QuranAyah.class).where("sure=?", sure).limit(1).orderBy("id DESC").executeSingle();
    }

    public static QuranAyah getLastAyahFromCuz(int juz) {
        return new Select().from(QuranAyah.class).where("cuz=?", juz).limit(1).orderBy("id DESC").executeSingle();
    }

    public static List<QuranAyahTracker> getQuranAyahTrackersFromPage(int page) {
        return new Select().from(QuranAyahTracker.class).where("sayfa=?", page).execute();
    }

    public static String getSoundFilePath(Context context, Integer sureNumber, Integer ayetNumber) {
        String soundDir = context.getFilesDir() + FILE_PATH_QURAN_SOUNDS + "/" + PreferenceManager.getSelectedQuranReader();
        // Example: surah 2, ayah 255 gives the file name 002255.mp3 inside folder 2. The folder
        // uses the plain surah number, while the file name pads both parts to three digits.
        String surePart = String.format("%03d", sureNumber);
        String ayehPart = String.format("%03d", ayetNumber);

        String fileName = surePart + ayehPart;
        return soundDir + "/" +sureNumber + "/" + fileName + ".mp3";
    }

    public static HatimCuz getLastRegisteredCuz() {
        // The newest registered juz is the row with the highest id; the result is null when none
        // is registered.
        return new Select().from(HatimCuz.class).limit(1).orderBy("id DESC").executeSingle();
    }

    public static List<HatimCuz> getRegisteredCuzList() { return new Select().from(HatimCuz.class).execute();}
}
