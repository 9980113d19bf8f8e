/*
 * File helpers built around the app's external files folder and its subfolder names. They resolve
 * paths, strip names from URLs, read files into text, copy files or streams, delete directory
 * trees, and get display names for audio URIs.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dormeno.semerkandtakvimi.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileSystemUtility {

    public static String FILE_PATH_QURAN = "quran_images/";
    public static String FILE_PATH_QURAN_TRACKERS = FILE_PATH_QURAN + "trackers/";
    public static String FILE_PATH_QURAN_SOUNDS = FILE_PATH_QURAN + "sounds/";
    public static String FILE_PATH_EBOOKS = "_temp";
    public static String FILE_PATH_CUSTOM_EBOOKS = "_tempc";
    public static String FILE_PATH_ALARM_TONES = "alarmtones";


    public static String getFilesPath(){
        // Builds the app-specific directory under external storage from the package name, always
        // ending with a slash so the subfolder constants can be appended.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + App.getContext().getPackageName() + "/files/";
    }

    public static String getFileName(String url){
        // Takes the last path segment and cuts at the first dot, so ".../a/b.tar.gz" gives "b".
        return url.substring(url.lastIndexOf('/') + 1, url.length()).split("\\.")[0];
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first, because File.delete only removes empty directories.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Every line, including the last, ends with "\n", so any original line endings are
            // normalized.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        // Copies the whole source in one channel transfer and overwrites any existing destination.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            try {
                byte[] buffer = new byte[1024];
                int len;
                // Reads 1 KB at a time until end of stream. Both streams are closed even if
                // copying fails, the output first.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static String getAudioFilePath(Context context, Uri uri) {
        // Stays empty for schemes other than "file" or "content" and when the content query
        // returns no rows.
        String result = "";
        if (uri.getScheme().equals("file")) {
            result = uri.getLastPathSegment();
        } else if (uri.getScheme().equals("content")) {
            String[] proj = { MediaStore.Audio.Media.DISPLAY_NAME };
            // Content URIs are resolved to the media display name, not a filesystem path.
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && !(cursor.getCount() == 0)) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                cursor.moveToFirst();
                result = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result ;
    }
}
