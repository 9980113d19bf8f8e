/*
 * Fetches text and files over HTTP and reads raw resources, turning failures into "" or false
 * instead of throwing. The HTTP paths share open, which sets 30-second connect and read timeouts,
 * and copy. Text is buffered whole in memory and always decoded as UTF-8. A connection that was
 * opened is disconnected in finally, on both success and failure.
 */
package com.dormeno.semerkandtakvimi.data;

import android.content.Context;

import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Text and files from the web services and the app's raw resources; a failed download gives "". */
public class Downloader {

    private static final String TAG = "Downloader";
    private static final int TIMEOUT = 30000;

    public static String getString(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // Any status other than 200 logs the code and gives "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtility.i(TAG, url, connection.getResponseCode());
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                return read(in);
            }
        } catch (IOException e) {
            LogUtility.i(TAG, url, e.getMessage());
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static String getString(Context context, int rawId) {
        // The raw stream is closed even when reading fails.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return read(in);
        } catch (IOException e) {
            LogUtility.i(TAG, rawId, e.getMessage());
            return "";
        }
    }

    public static boolean downloadFile(String url, File destination) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // A non-200 reply returns false before the file is opened, so an existing file at
            // destination is kept.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = destination.getParentFile();
            // If the parent directories cannot be made, the FileOutputStream below throws and the
            // catch handles it.
            if (parent != null) parent.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            LogUtility.i(TAG, url, e.getMessage());
            // Removes a partly written file so a failed download leaves no truncated copy behind.
            destination.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is written as
        // it arrives.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
