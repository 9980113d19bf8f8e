/*
 * Downloads zip archives of Quran pages, per-reader Quran sounds, Delailul Hayrat pages and
 * Delailul Hayrat sounds, then extracts each into its own folder under app storage. Each start is
 * turned into one task on a single-thread executor, so downloads run one after another in start
 * order. The static urls set spans all instances: it holds every url that is queued or running,
 * which stops a second start for the same url and answers isDownloading. A foreground notification
 * shows progress for both the download and the extraction. onDestroy sets isCancelled, which makes
 * queued tasks skip their work and stops running loops, while each task's finally block deletes
 * the zip, frees its url and calls stopSelf for its own start.
 */
package com.dormeno.semerkandtakvimi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.QuranReader;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.QuranManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads and unzips the Quran pages and sounds and the Delailul Hayrat pages and sounds. */
public class QuranDownloadService extends Service {

    private static final String TAG = LogUtility.makeLogTag(QuranDownloadService.class);
    /**
     * Intent extra keys: the first holds one of the DOWNLOAD_TYPE values; the second holds a
     * QuranReader as Gson JSON and is read only for Quran sounds.
     */
    public static final String PARAM_DOWNLOAD_TYPE = "param_download_type";
    public static final String PARAM_QURAN_READER = "param_quran_reader";
    /**
     * onStartCommand compares the type extra against these four values; any other value ends that
     * start at once.
     */
    public static final String DOWNLOAD_TYPE_QURAN = "download_type_quran";
    public static final String DOWNLOAD_TYPE_QURAN_SOUND = "download_type_quran_sound";
    public static final String DOWNLOAD_TYPE_DELAILUL_HAYRAT = "download_type_delaliul_hayrat";
    public static final String DOWNLOAD_TYPE_DELAILUL_HAYRAT_SOUND = "download_type_delaliul_hayrat_sound";
    /**
     * The channel is created in onCreate on O and newer.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "notification";
    /**
     * Every download shares this one id, so each update replaces the same notification. The id is
     * also the request code of the Quran tap intent.
     */
    private static final int NOTIFICATION_ID = 3;

    /**
     * Set to false just before extraction starts, and to true only if extraction finishes without
     * a cancel. A failed or skipped download leaves it unchanged.
     */
    public static boolean isZipCompleted = false;
    /** urls being downloaded or waiting for their turn */
    private static final Set<String> urls = Collections.synchronizedSet(new HashSet<String>());

    /**
     * With one worker thread, tasks run in start order. A duplicate start's stopSelf task also
     * waits behind the tasks queued before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by onDestroy on the main thread and read by the worker thread, hence volatile.
     */
    private volatile boolean isCancelled;
    private NotificationManager notificationManager;

    /**
     * True from the moment onStartCommand adds the url until the task's finally removes it, so it
     * includes time spent waiting in the queue.
     */
    public static boolean isDownloading(Context context, String url) {
        return urls.contains(url);
    }

    /**
     * Sends only the type, so it suits the types that need no other extra.
     */
    public static void startService(Context context, String type) {
        startService(context, new Intent(context, QuranDownloadService.class).putExtra(PARAM_DOWNLOAD_TYPE, type));
    }

    /**
     * On O and newer the service must post a foreground notification soon after the start. For
     * every known type, the updateNotification call in onStartCommand does this before any
     * queuing.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopService(Context context) {
        // Stopping runs onDestroy, which cancels the running download and any queued ones.
        context.stopService(new Intent(context, QuranDownloadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once. Low importance, no vibration and no badge keep the
        // frequent progress updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String type = intent == null ? null : intent.getStringExtra(PARAM_DOWNLOAD_TYPE);
        final String title;
        final String url;
        final File zipFile;
        final File destination;
        if (DOWNLOAD_TYPE_QURAN.equals(type)) {
            title = getString(R.string.quran_pages);
            url = QuranManager.URL_PAGES;
            zipFile = new File(getFilesDir(), QuranManager.FILE_NAME_ZIP);
            // Quran pages go under FileSystemUtility.getFilesPath(); the other three types extract
            // under getFilesDir().
            destination = new File(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_QURAN);
        } else if (DOWNLOAD_TYPE_DELAILUL_HAYRAT.equals(type)) {
            title = getString(R.string.delailul_hayrat_pages);
            url = DelailulHayratManager.URL_PAGES;
            zipFile = new File(getFilesDir(), DelailulHayratManager.FILE_NAME_ZIP);
            destination = new File(getFilesDir() + DelailulHayratManager.FILE_PATH_DELAILUL_HAYRAT);
        } else if (DOWNLOAD_TYPE_DELAILUL_HAYRAT_SOUND.equals(type)) {
            title = getString(R.string.delailul_hayrat_sounds);
            url = DelailulHayratManager.URL_SOUND;
            zipFile = new File(getFilesDir(), DelailulHayratManager.FILE_NAME_SOUND_ZIP);
            destination = new File(getFilesDir() + DelailulHayratManager.FILE_PATH_DELAILUL_HAYRAT_SOUND);
        } else if (DOWNLOAD_TYPE_QURAN_SOUND.equals(type)) {
            // For Quran sounds each reader gets its own zip and folder. For readerId 7, the zip is
            // 7.zip and the destination is FILE_PATH_QURAN_SOUNDS/7.
            QuranReader quranReader = new Gson().fromJson(intent.getStringExtra(PARAM_QURAN_READER), QuranReader.class);
            title = getString(R.string.quran_sounds) + " (" + quranReader.getName() + ")";
            url = QuranManager.URL_SOUND + quranReader.getFileName();
            zipFile = new File(getFilesDir(), quranReader.getReaderId() + ".zip");
            destination = new File(getFilesDir() + QuranManager.FILE_PATH_QURAN_SOUNDS + "/" + quranReader.getReaderId());
        } else {
            LogUtility.i(TAG, "unknown download type", type);
            // stopSelf(startId) stops the service only if no later start has arrived.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // Posted before queuing so startForeground runs right away; progress -1 shows an
        // indeterminate bar.
        updateNotification(title, getString(R.string.waiting_for_downloading), -1, null);
        if (!urls.add(url)) { // already downloading: this start ends after the tasks before it
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    stopSelf(startId);
                }
            });
            return START_NOT_STICKY;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A task queued before onDestroy skips the download. If download returns
                    // false, because of an HTTP error or a cancel, the unzip is skipped.
                    if (!isCancelled && download(url, zipFile, title)) {
                        isZipCompleted = false;
                        // Only the Quran pages pass true, which gives that extraction a tap
                        // target.
                        unzip(zipFile, destination, title, DOWNLOAD_TYPE_QURAN.equals(type));
                        isZipCompleted = !isCancelled;
                    }
                } catch (IOException e) {
                    LogUtility.e(TAG, "download " + url + ": " + e.getMessage());
                } finally {
                    // Runs on success, failure and cancel. The partial or spent zip is removed,
                    // and the url is freed so it can be requested again.
                    zipFile.delete();
                    urls.remove(url);
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private boolean download(String url, File zipFile, String title) throws IOException {
        // Runs a blocking call on the worker thread. It returns true only when the whole body has
        // been written to zipFile.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                LogUtility.e(TAG, "download " + url + ": HTTP " + response.code());
                return false;
            }
            // contentLength is -1 when the size is unknown, in which case the percent stays at 0.
            long fileSize = response.body().contentLength();
            InputStream input = new BufferedInputStream(response.body().byteStream());
            OutputStream output = new FileOutputStream(zipFile);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int count, lastPercent = -1;
                while ((count = input.read(buffer)) != -1) {
                    // Checked after each read and before writing, so a cancel leaves a partial
                    // file for the caller's finally to delete.
                    if (isCancelled) return false;
                    output.write(buffer, 0, count);
                    total += count;
                    // total*100 is computed as a long, so large files do not overflow. For
                    // fileSize 50000000 and total 12500000 the percent is 25. The notification
                    // changes only when the whole percent changes, which is at most 101 times.
                    int percent = fileSize > 0 ? (int) (total * 100 / fileSize) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        updateNotification(title, getString(R.string.downloading) + ": %" + percent, percent, null);
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            return true;
        } finally {
            response.close();
        }
    }

    /**
     * Works in two passes: ZipFile counts the entries for the percent, then ZipInputStream streams
     * them to disk. A cancel stops the loop and leaves the files already written.
     */
    private void unzip(File zipFile, File destination, String title, boolean isQuran) throws IOException {
        // a tap during the extraction lets MainActivity wait for it and then open the Quran
        PendingIntent contentIntent = null;
        if (isQuran) {
            Intent intent = new Intent(this, MainActivity.class).putExtra("status", "zip_extracting")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        int entryCount;
        ZipFile zip = new ZipFile(zipFile);
        // max with 1 prevents a division by zero for an empty archive.
        entryCount = Math.max(zip.size(), 1);
        zip.close();
        // The canonical form of the destination is the base for each entry's containment check.
        String destinationPath = destination.getCanonicalPath();
        ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            int index = 0, lastPercent = -1;
            while ((entry = input.getNextEntry()) != null && !isCancelled) {
                File file = new File(destination, entry.getName());
                // An entry name such as ../x resolves outside the destination. Adding the
                // separator also rejects a sibling folder with the same prefix, for example
                // destination /f/quran against /f/quran2/x. The throw aborts the whole extraction.
                if (!file.getCanonicalPath().startsWith(destinationPath + File.separator))
                    throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                // The percent counts entries, directory entries included, not bytes. With 400
                // entries the third gives 300/400 = 0 and the fourth gives 1.
                int percent = ++index * 100 / entryCount;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    updateNotification(title, getString(R.string.preparing) + ": %" + percent, percent, contentIntent);
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created because an archive may list files without their directory
                // entries.
                file.getParentFile().mkdirs();
                OutputStream output = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
                } finally {
                    output.close();
                }
            }
        } finally {
            input.close();
        }
    }

    /** progress -1: indeterminate */
    private synchronized void updateNotification(String title, String message, int progress, PendingIntent contentIntent) {
        // Once cancelled, no notification is posted again after onDestroy's stopForeground. The
        // method is synchronized, so updates from different threads do not interleave.
        if (isCancelled) return;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.notification)
                .setTicker(App.getName())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, Math.max(progress, 0), progress < 0);
        if (contentIntent != null) builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Calling startForeground again with the same id keeps the service in the foreground and
        // replaces the shown notification.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        // The flag is set first so running loops stop and queued tasks skip their work. shutdown
        // still lets those tasks run their finally blocks.
        isCancelled = true;
        executor.shutdown(); // the queued tasks see isCancelled and free their urls
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
