/*
 * Keeps user ebook files in an ebooks folder under FileSystemUtility.getFilesPath(), and queries
 * or deletes Ebook rows through ActiveAndroid. Before a file is written or deleted, its target
 * path is resolved canonically, and any target that does not land inside that folder is refused.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.Context;
import android.net.Uri;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.data.Ebook;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class EbooksManager {

    /*
     * Copies the content behind the given uri into the ebooks folder
     * */

    public static boolean save(Context context, Uri backup) {

        // srcFile is the ebooks folder that receives the copy; it is created if absent.
        File srcFile = new File(Uri.parse(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_EBOOKS).toString());

        if (!srcFile.exists()) {
            srcFile.mkdirs();
        }

        // The file name comes from FileSystemUtility.getAudioFilePath for the uri and is appended
        // to the folder path.
        String result = FileSystemUtility.getAudioFilePath(context, backup);

        File destFile = new File(srcFile.getPath() + File.separator + result);

        try {
            // Canonical resolution removes ".." segments, so a name such as ../x resolves outside
            // the folder and the method returns false without copying.
            if (!isInsideFolder(srcFile, destFile)) {
                return false;
            }
            // try-with-resources closes the content resolver stream even when the copy throws.
            try (InputStream in = context.getContentResolver().openInputStream(backup)) {
                FileSystemUtility.copy(in, new FileOutputStream(destFile));
            }
            return true;
        } catch (IOException e) { //IOException istisna olarak fırlatılırsa
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasFile(String url) {
        return new File(url).exists();
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator makes a sibling such as ebooks2 fail the prefix test. The folder
        // itself also does not count as inside.
        return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
    }

    public static boolean remove(String backupName) {

        boolean deleted = false;
        File srcFile = new File(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + backupName); //Select file from the ebooks folder
        try {
            // The same containment check as in save, applied before any delete.
            if (!isInsideFolder(new File(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_EBOOKS), srcFile)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (srcFile.exists()) {
            // The result stays false when the file is absent or File.delete fails.
            deleted = srcFile.delete();
        }
        return deleted;// Whether the file was deleted
    }

    public static List<String> getEbooks() {

        File srcFile = new File(Uri.parse(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_EBOOKS).toString());
        if (srcFile.exists()) {
            // Returns bare file names, not paths; an absent folder yields an empty list.
            return Arrays.asList(srcFile.list());
        }

        return Arrays.asList();
    }

    public static List<Ebook> getEBookList() {
        // Returns rows whose bookTypeRowNumber is 1; getCustomEBookList returns those with 2.
        return new Select()
                .from(Ebook.class)
                .where("bookTypeRowNumber=1").execute();
    }
    public static List<Ebook> getCustomEBookList() {
        return new Select()
                .from(Ebook.class)
                .where("bookTypeRowNumber=2").execute();

    }
    public static Ebook getEBook(String bookId) {
        return new Select()
                .from(Ebook.class)
                .where("bookId=?", bookId).executeSingle();

    }
    public static void deleteEBook(String bookId) {
        // Removes every Ebook row with this bookId.
        new Delete()
                .from(Ebook.class)
                .where("bookId=?", bookId).execute();

    }
}
