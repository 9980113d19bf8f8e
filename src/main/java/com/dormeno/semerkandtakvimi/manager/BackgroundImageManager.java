/*
 * Copies an image picked by content Uri into background.jpg in the app's internal files directory,
 * replacing any earlier copy, and reports success as a boolean.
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

public class BackgroundImageManager {

    public static boolean saveImage(Context context, Uri uri) {
        File newFile = new File(context.getFilesDir(), "background.jpg");

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            OutputStream outputStream = new FileOutputStream(newFile);
            FileSystemUtility.copy(inputStream, outputStream);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
