/*
 * Manages user-chosen alarm tone files kept in one directory under the app files path. It copies a
 * picked content Uri into that directory, lists and deletes files there by name, and turns a
 * stored name back into a file Uri. Every method builds the same directory path from
 * FileSystemUtility, so a name returned by getUserAlarmTones can be passed to removeSelectedTone
 * or getUriFromFile.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.Context;
import android.net.Uri;

import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class AlarmTonesManager {

    public static boolean saveSelectedTone(Context context, Uri uri) {

        File destDir = new File(Uri.parse(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_ALARM_TONES).toString());

        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // The stored name comes from FileSystemUtility.getAudioFilePath for this Uri.
        // FileOutputStream overwrites any tone already saved under that name.
        String filename = FileSystemUtility.getAudioFilePath(context, uri);
        File destFile = new File(destDir.getPath() + File.separator + filename);

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            OutputStream outputStream = new FileOutputStream(destFile);
            FileSystemUtility.copy(inputStream, outputStream);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while opening or copying is printed and reported as false.
            return false;
        }
    }

    public static boolean removeSelectedTone(String fileName) {
        boolean hasBeenDeleted = false;
        File file = new File(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_ALARM_TONES + File.separator + fileName);

        if (file.exists()) {
            hasBeenDeleted = file.delete();
        }

        // False both when no such file exists and when deletion fails.
        return hasBeenDeleted;
    }

    public static List<String> getUserAlarmTones() {
        File file = new File(Uri.parse(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_ALARM_TONES).toString());
        if (file.exists()) {
            return Arrays.asList(file.list());
        }

        // Without the directory, the result is an empty list.
        return Arrays.asList();
    }

    public static Uri getUriFromFile(String fileName) {
        File file = new File(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_ALARM_TONES + File.separator + fileName);
        if (file.exists()) {
            return Uri.fromFile(file);
        }

        // Null when no tone by that name is stored.
        return null;
    }
}
