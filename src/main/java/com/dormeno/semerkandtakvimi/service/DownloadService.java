/*
 * Downloads a magazine package over HTTP from a service, resuming a partial download from a stored
 * byte offset. It then extracts the ZIP, decrypts the files listed in its encryption manifest and
 * reports the outcome through local broadcasts. onStartCommand copies the intent extras into
 * static and instance fields and runs downloadFile on a new thread. A ConnectException or
 * IOException hands off to tryResumeToDownload, which reruns downloadFile every three seconds
 * until an attempt reaches the copy loop or the service is destroyed. Cancellation arrives as a
 * CANCEL_DOWNLOAD start command that sets a flag polled by the copy loop, and onDestroy clears the
 * active-download flag in MagazineManager.
 */
package com.dormeno.semerkandtakvimi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.EncData;
import com.dormeno.semerkandtakvimi.data.Magazine;
import com.dormeno.semerkandtakvimi.manager.MagazineManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.notification.ProgressNotification;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;
import com.dormeno.semerkandtakvimi.utility.OcfCrypto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DownloadService extends Service {


    private String TAG = DownloadService.class.getSimpleName();
    /**
     * These are static, so getMagazineId and isMagazinePreview report the most recently started
     * download, and each new start command overwrites them.
     */
    private static String magazineId, bookName;
    public static final String CANCEL_DOWNLOAD = "CANCEL_DOWNLOAD";
    private File downloadDirectory;
    private String fileName;
    private static String fileUrl;
    private String dpsFileUrl;
    private Magazine magazine;
    private ProgressNotification progressNotification;
    /**
     * mIsCancelled is set only by the CANCEL_DOWNLOAD command and is polled between buffer reads.
     * mIsDownloading and mIsUnzipping back isResuming.
     */
    private boolean mIsCancelled, mIsDownloading, mIsUnzipping;
    private String notificationTitle, notificationText;
    /**
     * Phase codes passed to ProgressNotification.update: preparing or waiting, byte download, and
     * extraction.
     */
    public final int NOTIFICATION_TYPE_PREPARE = 0, NOTIFICATION_TYPE_DOWNLOAD = 1, NOTIFICATION_TYPE_UNZIP = 2;
    /**
     * This is the retry timer. A cancelled Timer cannot schedule again, so tryResumeToDownload
     * replaces it with a new instance on each retry setup.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * True while a retry schedule is running. downloadFile uses it to fail quietly on connectivity
     * checks so the timer keeps retrying instead of cancelling.
     */
    private Boolean isTimeTaskActive = false;
    private static boolean isPreview = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification object must exist before the first start command, because
        // updateProgressNotification skips updates when it is null.
        initNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients receive a LocalBinder, which hands them this instance directly within the
        // same process.
        return iBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadComplete();
    }

    private DownloadListener mDownloadListener;

    /**
     * onDownloadComplete is invoked from the download or retry-timer thread after the copy loop
     * ends, even when the loop stopped because of cancellation.
     */
    public void setProgressListener(DownloadListener listener) {
        mDownloadListener = listener;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending retry so downloadFile is not run again after destruction, then
        // releases the notification and clears the active-download flag.
        timer.cancel();
        stopService();
    }

    public String getMagazineId() {
        return magazineId;
    }

    public boolean isMagazinePreview() {
        return isPreview;
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final IBinder iBinder = new LocalBinder();

    /**
     * Packs the four values into extras that onStartCommand reads back under the same keys. From
     * Android O on, the service is started as a foreground service.
     */
    public static void startService(Context context, String magazineId, String fileUrl, String bookName, boolean isPreview) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.putExtra("id", magazineId);
        serviceIntent.putExtra("url", fileUrl);
        serviceIntent.putExtra("name", bookName);
        serviceIntent.putExtra("isPreview", isPreview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    private void stopService() {
        if (progressNotification != null)
            progressNotification.stop();

        MagazineManager.setHasActiveDownload(false);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A CANCEL_DOWNLOAD intent only raises the cancel flag and stops the service. It is
        // checked first because such intents carry no extras, and getExtras() would return null
        // for the reads below.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(CANCEL_DOWNLOAD)) {
            mIsCancelled = true;
            stopSelf();
            return START_NOT_STICKY;
        }
        // Marks a download as running before any work begins. stopService clears it again.
        MagazineManager.setHasActiveDownload(true);
        magazineId = intent.getExtras().getString("id");
        isPreview = intent.getExtras().getBoolean("isPreview");
        fileUrl = intent.getExtras().getString("url");
        bookName = intent.getExtras().getString("name");

        notificationTitle = bookName;
        notificationText = getString(R.string.waiting_for_downloading);
        updateProgressNotification(NOTIFICATION_TYPE_PREPARE, notificationTitle, notificationText, 0);

        dpsFileUrl = fileUrl;
        fileName = FileSystemUtility.getFileName(dpsFileUrl);

        // Network and file I/O run off the main thread and the method returns at once.
        // START_NOT_STICKY means the system does not recreate a killed service to resume on its
        // own.
        new Thread(new Runnable() {
            public void run() {
                downloadFile(dpsFileUrl);
            }
        }).start();

        return START_NOT_STICKY;
    }


    public void initNotification() {
        progressNotification = new ProgressNotification();
        progressNotification.init(this);
    }

    public void updateProgressNotification(int type, String notificationTitle, String notificationText, int progress) {
        if (progressNotification != null)
            progressNotification.update(type, notificationTitle, notificationText, progress);
    }

    private void showToast(final String message) {
        // Toasts must be posted to the main looper because this is called from the download or
        // timer thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DownloadService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void downloadFile(String fileUrl) {

        // There are two reachability probes: first general internet access, then the content
        // server. While a retry schedule is active, a failure returns quietly so the next timer
        // tick tries again. Otherwise the user is told and the download is cancelled.
        if (!NetworkUtility.isInternetAvailable("google.com")) {
            if (isTimeTaskActive == false) {
                showToast(getString(R.string.check_internet_connection));
                cancel();
            }
            return;
        }
        if (!NetworkUtility.isInternetAvailable("content-server.example")) {
            if (isTimeTaskActive == false) {
                showToast(getString(R.string.could_not_connect_to_server_please_try_again));
                cancel();
            }
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // Byte count saved by tryResumeToDownload for this magazine id. Zero means the download
        // starts from the beginning.
        long downloadedCount = PreferenceManager.getIncomplateMagazineCount(magazineId);

        // Resume a previously interrupted download from the stored byte offset
        if (downloadedCount > 0) {
            // An open-ended range such as "bytes=1048576-" asks for everything from that offset. A
            // server may ignore it and answer 200 with the whole file.
            builder.addHeader("Range", "bytes=" + downloadedCount + "-");
        }

        Request request = builder.url(fileUrl).build();
        Response response = null;
        OutputStream output = null;

        try {
            response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Any non-success answer, including one to a stale range, discards the stored
                // offset so a later start fetches from zero.
                PreferenceManager.removeIncomplateMagazineCount(magazineId);
                showToast(getString(R.string.could_not_connect_to_server_please_try_again));
                cancel();
                return;
            }

            BufferedSource source = response.body().source();

            // Content length of this response. For a 206 reply it is the remaining bytes rather
            // than the whole file, and OkHttp reports -1 when no length is sent.
            float fileSize = response.body().contentLength();

            downloadDirectory = new File(getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS);
            try {
                if (!downloadDirectory.exists()) {
                    downloadDirectory.mkdirs();
                }

                // Compares free space against the bytes this response still has to deliver.
                if (downloadDirectory.getFreeSpace() < fileSize) {
                    showToast(getString(R.string.not_enough_space_left_on_your_device));
                    cancel();
                    return;
                }
            } catch (Exception e) {

            }


            // The raw download is stored under the bare magazine id, and unzip looks for it at
            // that same path.
            File magazineFile = new File(Uri.parse(downloadDirectory.getPath() + File.separator + magazineId).toString());
            // The file is appended to only when the server honoured the range with 206 Partial
            // Content. On a 200 the file is rewritten from the start and progress counts from
            // zero.
            downloadedCount = response.code() == HttpURLConnection.HTTP_PARTIAL ? PreferenceManager.getIncomplateMagazineCount(magazineId) : 0;

            if (downloadedCount > 0) {
                output = new FileOutputStream(magazineFile, true);
            } else {
                output = new FileOutputStream(magazineFile, false);
            }

            InputStream input = new BufferedInputStream(source.inputStream());

            byte[] buffer = new byte[1024 * 8];
            int bufferLength = 0;

            float total = downloadedCount;
            // The progress denominator is bytes already on disk plus bytes in this response.
            // Example: 1,000,000 stored and a 3,000,000-byte remainder give 4,000,000, and after
            // the first 8,192-byte read the percent is round(1,008,192 / 4,000,000 × 100) = 25.
            float currentTotal = total + fileSize;
            int lastPercent = -1;

            // Reaching this line means a connection succeeded, so any retry schedule is stopped.
            // When this runs on the timer thread it cancels its own timer, which still lets the
            // current run finish.
            timer.cancel();
            timer.purge();
            isTimeTaskActive = false;

            // Cancellation takes effect within one 8 KB buffer. downloadedCount is the offset
            // handed to tryResumeToDownload if a read or write throws.
            while ((bufferLength = input.read(buffer)) != -1) {
                if (isCancelled())
                    break;
                downloadedCount += bufferLength;
                mIsDownloading = true;

                int currentPercent = Math.round((total + bufferLength) / currentTotal * 100);

                // The notification is refreshed only when the rounded percent changes, not on
                // every buffer.
                if (lastPercent != currentPercent) {

                    this.notificationText = getString(R.string.downloading) + ": %" + currentPercent;
                    updateProgressNotification(NOTIFICATION_TYPE_DOWNLOAD, this.notificationTitle, this.notificationText, lastPercent = currentPercent);
                }

                total = total + bufferLength;

                output.write(buffer, 0, bufferLength);
            }

            output.flush();
            output.close();
            response.body().close();
            mIsDownloading = false;

            // The stored offset is dropped once the loop ends, whether it ended normally or by
            // cancellation.
            PreferenceManager.removeIncomplateMagazineCount(magazineId);

            if (mDownloadListener != null) {
                mDownloadListener.onDownloadComplete();
            }

            // A cancelled run leaves a partial file, which is deleted before the failure broadcast
            // and service cleanup.
            if (isCancelled()) {
                magazineFile.delete();
                sendBroadcast(false);
                stopService();
                return;
            }
            unzip();
        } catch (ConnectException e) {
            tryResumeToDownload(downloadedCount);
            e.printStackTrace();
        } catch (IOException e) {
            tryResumeToDownload(downloadedCount);
            e.printStackTrace();
        } finally {
            // The stream and response are closed again here because early returns and exception
            // paths skip the closes above.
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response != null) response.close();
        }
    }

    /**
     * Persisting the offset first lets the next attempt, from the timer or a new start command,
     * send a matching Range header. A running schedule is torn down before a new one is created so
     * retries do not pile up.
     */
    public void tryResumeToDownload(long downloadedCount) {
        PreferenceManager.setIncomplateMagazineCount(magazineId, downloadedCount);
        this.notificationText = getString(R.string.waiting_for_connection);
        updateProgressNotification(NOTIFICATION_TYPE_PREPARE, this.notificationTitle, this.notificationText, 0);

        if (isTimeTaskActive) {
            timer.cancel();
            timer.purge();
            isTimeTaskActive = false;
        }

        // Retry the download every 3 seconds until the connection is back
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                downloadFile(dpsFileUrl);
            }
        };
        // The first retry comes after 3 s and then every 3 s, and each tick runs downloadFile on
        // the timer thread.
        timer.schedule(timerTask, 3000, 3000);
        isTimeTaskActive = true;
    }

    /**
     * True while bytes are being copied, or from the first extracted file entry until extraction
     * ends.
     */
    public boolean isResuming() {
        return mIsDownloading || mIsUnzipping;
    }


    /**
     * Sends the failure broadcast now, then routes the stop through onStartCommand as a
     * CANCEL_DOWNLOAD intent. That sets the flag and calls stopSelf on the main thread.
     */
    private void cancel() {
        sendBroadcast(false);
        Intent cancelIntent = new Intent(this, DownloadService.class);
        cancelIntent.setAction(CANCEL_DOWNLOAD);
        startService(cancelIntent);
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    /**
     * Synchronized, so two calls on this instance cannot extract into the same folder at once.
     */
    public synchronized void unzip() {
        // Input is the raw download written by downloadFile, and output is a sibling folder named
        // with the id plus "_folder". If the download file is absent, nothing is broadcast and the
        // service is not stopped here.
        File magazine = new File(getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + magazineId);
        File extractionFolder = new File(getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + magazineId + "_folder");

        if (magazine.exists()) {
            boolean isSuccess = false;
            try {
                Intent intent = new Intent("DOWNLOAD_STATUS");
                intent.putExtra("status", "start");
                // Receivers get a "start" status on the same DOWNLOAD_STATUS action that later
                // carries the "finish" report.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                unzipFile(magazine, extractionFolder);
                isSuccess = true;
                try {
                    File magDir = extractionFolder;
                    File opfFile = new File(magDir, "OEBPS/content.opf");
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder builder = dbf.newDocumentBuilder();
                    Document doc = getDoc(builder, opfFile);
                    // The key material comes from the first dc:identifier inside the first
                    // metadata element. A missing element makes a cast or call throw, which the
                    // inner catch turns into a failure.
                    Element root = (Element) doc.getElementsByTagName("metadata").item(0);
                    Element dcIdent = (Element) root.getElementsByTagName("dc:identifier").item(0);

                    // The decryption key is derived from the package identifier
                    byte[] key = OcfCrypto.generateKey(dcIdent.getTextContent());

                    doc = getDoc(builder, new File(magDir, "META-INF/encryption.xml"));
                    // Each EncryptedData entry gives its algorithm and the archive-relative URI of
                    // an encrypted file, and both go to OcfCrypto.decrypt with the extraction root
                    // and the shared key.
                    NodeList encDataList = doc.getElementsByTagName("enc:EncryptedData");

                    for (int i = 0; i < encDataList.getLength(); ++i) {
                        Element currentItemEl = (Element) encDataList.item(i);
                        EncData encData = new EncData();

                        Element methodEl = (Element) currentItemEl.getElementsByTagName("enc:EncryptionMethod").item(0);
                        encData.encryptionMethod = EncData.EncryptionMethod.fromString(methodEl.getAttribute("Algorithm"));

                        encData.cipherData = new EncData.CipherData();
                        Element cipherData = (Element) currentItemEl.getElementsByTagName("enc:CipherReference").item(0);
                        encData.cipherData.cipherReference = cipherData.getAttribute("URI");

                        OcfCrypto.decrypt(magDir.getPath(), encData, key);
                    }

                    // Rename files with the "j_" extension to ".js"
                    for (File file : FileUtils.listFiles(magDir, new String[]{"j_"}, true)) {
                        // removeExtension keeps the base name, so "reader.j_" becomes "reader.js"
                        // in the same directory.
                        String fileName = FilenameUtils.removeExtension(file.getName());
                        FileUtils.moveFile(file, new File(file.getParent(), fileName + ".js"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // Any failure in parsing, decryption or renaming marks the whole result
                    // unsuccessful, even though extraction finished.
                    isSuccess=false;
                }
            } catch (IOException ioException) {
                isSuccess = false;
                ioException.printStackTrace();
            } finally {
                // Whatever the outcome, it is broadcast and the service stops, which also triggers
                // the onDestroy cleanup.
                sendBroadcast(isSuccess);
                stopSelf();
            }

        }
    }

    /**
     * builder.reset() lets the same DocumentBuilder parse the second file. The stream is closed
     * only after a successful parse.
     */
    private Document getDoc(DocumentBuilder builder, File opfFile) throws IOException, SAXException {
        java.io.InputStream is = new java.io.BufferedInputStream(new java.io.FileInputStream(opfFile));
        Document doc = builder.parse(is);
        builder.reset();
        is.close();
        return doc;
    }

    /**
     * Carries the magazine id and preview flag from the static fields so a receiver can match the
     * report to its item.
     */
    private void sendBroadcast(boolean isSuccess) {
        Intent intent = new Intent("DOWNLOAD_STATUS");
        intent.putExtra("status", "finish");
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("magazineId", magazineId);
        intent.putExtra("isPreview",isPreview);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Extracts entries in stream order, reporting progress per file entry against the total entry
     * count from the archive's central directory.
     */
    public void unzipFile(File zipFile, File destinationDirectory) throws IOException {
        ZipInputStream fileZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry zipEntry = null;
            float count = 1;
            int entryCount = new ZipFile(zipFile).size();
            int readBuffer = 8192;
            byte[] bufferArray = new byte[readBuffer];
            String destinationPath = destinationDirectory.getCanonicalPath();
            while ((zipEntry = fileZip.getNextEntry()) != null) {
                File file = new File(destinationDirectory, zipEntry.getName());
                String filePath = file.getCanonicalPath();
                // Each entry's canonical path must be the target folder or lie inside it. A name
                // like "../x" that resolves outside is rejected, and the whole extraction fails
                // with an IOException.
                if (!filePath.equals(destinationPath) && !filePath.startsWith(destinationPath + File.separator))
                    throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
                // Directory entries create themselves, and file entries create their parent, which
                // also covers archives that omit directory entries.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (zipEntry.isDirectory())
                    continue;
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // count starts at 1 so the first file already shows progress. For the first
                    // file of a 40-entry archive, (1/40) × 100 = 2.5, which truncates to 2.
                    int currentPercentage = (int) ((count++ / entryCount) * 100);
                    this.notificationText = getString(R.string.preparing) + ": %" + currentPercentage;
                    updateProgressNotification(NOTIFICATION_TYPE_UNZIP, this.notificationTitle, this.notificationText, currentPercentage);
                    int currentBytesCount;
                    while ((currentBytesCount = fileZip.read(bufferArray)) != -1) {
                        fos.write(bufferArray, 0, currentBytesCount);
                    }
                    mIsUnzipping = true;
                } finally {
                    fos.close();
                }
            }
        } finally {
            fileZip.close();
            // Reset in finally so isResuming reports false after both success and failure.
            mIsUnzipping = false;
        }
    }

    /**
     * Loads the cover through Glide as a bitmap from the web service URL plus the magazine's cover
     * path, then writes it as a full-quality PNG named cover.png in the given folder. It reads the
     * magazine field, so that must be set first.
     */
    private void saveCoverPhoto(final String path) {
        Glide.with(this).asBitmap().load(App.getWebServiceUrl() + magazine.getCoverImage()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                File file = new File(path + "/cover.png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

}
