/*
 * Locates page images and sound files downloaded into the app's files directory, and reads or
 * writes page trackers and bookmarks through ActiveAndroid. Pages are stored as <pageNo>.png
 * directly in the FILE_PATH_DELAILUL_HAYRAT folder. Sounds are stored as <name>.mp3 in a sounds
 * subfolder nested inside that folder, which getPageCount has to account for.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.data.DelailulHayratBookmark;
import com.dormeno.semerkandtakvimi.data.DelailulHayratPage;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.File;
import java.util.List;

public class DelailulHayratManager {
    public static String URL_PAGES = "http://mobile-content.example/delailulhayrat/content/pages.zip";
    public static String FILE_PATH_DELAILUL_HAYRAT = "/delailul_hayrat";

    public static String URL_SOUND = "http://mobile-content.example/delailulhayrat/content/audio/normal.zip";
    /**
     * Because this folder is nested under the pages folder, its directory entry appears in the
     * pages folder listing.
     */
    public static String FILE_PATH_DELAILUL_HAYRAT_SOUND = FILE_PATH_DELAILUL_HAYRAT + "/sounds";

    public static String FILE_NAME_ZIP = "delailul_hayrat.zip";

    public static String FILE_NAME_SOUND_ZIP = "delailul_hayrat_sound.zip";


    public static boolean hasPagesExist(Context context) {
        File folder = new File(context.getFilesDir() + FILE_PATH_DELAILUL_HAYRAT);
        // True only when the folder exists and holds at least one entry; the sounds subfolder
        // alone is enough.
        return folder.exists() && folder.listFiles().length > 0;
    }

    public static Integer getPageCount(Context context) {
        File folder = new File(context.getFilesDir() + FILE_PATH_DELAILUL_HAYRAT);
        // Subtracts one for the sounds subfolder when it has content: 40 page images plus the
        // sounds folder list as 41 entries, which gives 40.
        return hasSoundsExist(context) ? folder.listFiles().length - 1 : folder.listFiles().length;
    }

    public static DelailulHayratPage getTrackerFromPage(int pageId) {
        // Looks up the tracker row by page_id and returns a single row.
        return new Select().from(DelailulHayratPage.class).where("page_id=?", pageId).executeSingle();
    }

    public static List<DelailulHayratPage> getTrackerFromPages() {
        return new Select().from(DelailulHayratPage.class).execute();
    }

    public static String getPageFilePath(Context context, Integer pageNo) {
        String path = "";
        path += context.getFilesDir() + FILE_PATH_DELAILUL_HAYRAT;
        path += "/" + pageNo;
        path += ".png";
        return path;
    }

    public static boolean hasSoundsExist(Context context) {
        File folder = new File(context.getFilesDir() + FILE_PATH_DELAILUL_HAYRAT_SOUND);
        return folder.exists() && folder.listFiles().length > 0;
    }

    public static boolean hasSoundExist(Context context, String soundName) {
        System.out.println("hasSoundExist "+context.getFilesDir() + FILE_PATH_DELAILUL_HAYRAT_SOUND + "/" + soundName + ".mp3");
        // Checks one file, <soundName>.mp3 in the sounds folder, unlike hasSoundsExist, which only
        // checks that the folder has content.
        File file = new File(context.getFilesDir() + FILE_PATH_DELAILUL_HAYRAT_SOUND + "/" + soundName + ".mp3");
        return file.exists();
    }

    public static String getSoundFilePath(Context context, String soundName) {
        String path = "";
        path += context.getFilesDir() + FILE_PATH_DELAILUL_HAYRAT_SOUND;
        path += "/" + soundName;
        path += ".mp3";
        return path;
    }

    /***************BOOKMARK******************/

    public static List<DelailulHayratBookmark> getBookmarks()
    {
        // Sorted by DateTime ascending, so the oldest bookmark comes first.
        return new Select().from(DelailulHayratBookmark.class).orderBy("DateTime").execute();
    }

    public static DelailulHayratBookmark getBookmark(int pageNo)
    {
        return new Select().from(DelailulHayratBookmark.class).where("PageNo=?",pageNo).executeSingle();
    }

    public static void addBookmark(int pageNo,int rowPosition,long dateTime) {
        // Each call inserts a new row; nothing here checks for an existing bookmark on the same
        // page.
        DelailulHayratBookmark bookmark = new DelailulHayratBookmark(pageNo,rowPosition,dateTime);
        bookmark.save();
    }

    public static boolean hasBookmark()
    {
        return getBookmarks().size() > 0;
    }

    public static boolean hasBookmark(int pageNo)
    {
        DelailulHayratBookmark bookmark = new Select().from(DelailulHayratBookmark.class).where("PageNo=?",pageNo).executeSingle();
        // A null result from executeSingle means no row has this page number.
        return bookmark != null;
    }

    public static void removeBookmark(long pageNo) {
        try {
            // Deletes every bookmark row with this page number; failures are only logged.
            new Delete().from(DelailulHayratBookmark.class).where("PageNo = ?", pageNo).execute();
        } catch (Exception e) {
            LogUtility.i(e.getMessage());
        }
    }
}
