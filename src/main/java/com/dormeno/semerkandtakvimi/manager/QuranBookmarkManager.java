/*
 * Stores, looks up and deletes Quran page bookmarks in the local ActiveAndroid database. Each
 * bookmark is keyed by page number and carries a timestamp, so the full list can be shown oldest
 * first; each method runs its own query and no state is kept between calls.
 */
package com.dormeno.semerkandtakvimi.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.data.QuranBookmark;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.util.List;

public class QuranBookmarkManager {

    public static List<QuranBookmark> getBookmarks() {
        return new Select().from(QuranBookmark.class).orderBy("DateTime").execute();
    }

    public static QuranBookmark getBookmark(int pageNo) {
        return new Select().from(QuranBookmark.class).where("PageNo=?", pageNo).executeSingle();
    }

    /**
     * Saves a new row without looking for an existing one on the same page, so a caller that wants
     * one bookmark per page should check hasBookmark(pageNo) first.
     */
    public static void addBookmark(int pageNo, int rowPosition, long dateTime) {
        QuranBookmark bookmark = new QuranBookmark(pageNo, rowPosition, dateTime);
        bookmark.save();
    }

    public static boolean hasBookmark() {
        return getBookmarks().size() > 0;
    }

    public static boolean hasBookmark(int pageNo) {
        QuranBookmark bookmark =  new Select().from(QuranBookmark.class).where("PageNo=?", pageNo).executeSingle();
        if(bookmark != null)
            return true;
        else
            return false;
    }

    /**
     * Deletes every row for the page; a database error is only logged, so the caller gets no sign
     * when nothing was removed.
     */
    public static void removeBookmark(long pageNo) {

        try {
            new Delete().from(QuranBookmark.class).where("PageNo = ?", pageNo).execute();
        }
        catch (Exception ex)
        {
            LogUtility.i(ex.getMessage());
        }
    }
}
