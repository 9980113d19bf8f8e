/*
 * Robolectric tests of the e-book library and its detail screens, DownloadService for the Kuran
 * Elifba books, and the EpubActivity reader, with books fetched over HTTP and files read from
 * target/stub-server. Before each test, MainActivity is started through a controller with a saved
 * place, and a local receiver collects the DOWNLOAD_STATUS broadcasts whose status is "finish".
 * After each test the controller runs the activity through pause, stop and destroy. Robolectric
 * only records service and activity starts, so runService finds the recorded intent and starts the
 * service itself. awaitFinish settles the looper until a finish broadcast arrives, and started
 * activities are read from shadows and launched by hand.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Article;
import com.dormeno.semerkandtakvimi.data.Magazine;
import com.dormeno.semerkandtakvimi.ebookreader.FolioReaderMainActivity;
import com.dormeno.semerkandtakvimi.manager.ArticleManager;
import com.dormeno.semerkandtakvimi.manager.EbooksManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.MagazineManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.service.DownloadService;
import com.dormeno.semerkandtakvimi.service.StickyService;
import com.dormeno.semerkandtakvimi.ui.activity.EpubActivity;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.OcfCrypto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 13: the e-book library, the Kuran Elifba books with DownloadService, and EpubActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EbooksTest {

    /**
     * The application Robolectric created for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Finish broadcasts gathered by the receiver that start registers; tests read the first one's
     * isSuccess extra.
     */
    private final List<Intent> finished = new ArrayList<>();
    /**
     * Kept so leave can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Host.savePlace();
        // setup takes the activity through create, start, resume and visible before the looper is
        // settled.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        activity = controller.get();
        Host.settle();
        // Registered with LocalBroadcastManager, so only local broadcasts reach it. Intents on the
        // action whose status is anything other than "finish" are ignored.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("finish".equals(intent.getStringExtra("status"))) finished.add(intent);
            }
        }, new IntentFilter("DOWNLOAD_STATUS"));
    }

    /** The user leaves: SubscriptionFragment's one instance is free again for the next window. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theLibraryListsTheServersBooksAndShowsABooksDetail() {
        RecyclerView list = openLibrary();
        // Reload is clicked twice before settling, and the list must still hold the server's two
        // books, with no duplicates.
        activity.findViewById(R.id.reload).performClick();
        activity.findViewById(R.id.reload).performClick();
        Host.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, EbooksManager.getEBookList().size());
        openFirstBook(list);
        assertTrue(Host.texts(activity).containsAll(Arrays.asList("Gönül Bahçesi", "Ahmet Yılmaz",
                "Kalbin terbiyesi üzerine kısa sohbetler.", activity.getString(R.string.e_book_detail_download))));
    }

    @Test
    public void readingADownloadedBookShowsItsFirstPageInEpubActivityAndRemoveDeletesIt() throws Exception {
        openFirstBook(openLibrary());
        // A purchase expiry one day ahead (86,400,000 ms) lets the read button get past the
        // premium alert that the unpaid test shows.
        PreferenceManager.setPurchaseExpireDate(System.currentTimeMillis() + 86400000L);
        // Storage permission is granted up front, so no permission request interrupts the
        // download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.read);
        // The book is saved under the files directory path plus "_temp", named by its id 11.
        File epub = new File(app.getFilesDir() + "_temp/11.epub");
        assertTrue(epub.exists());
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolioReaderMainActivity.class.getName(), reader.getComponent().getClassName());
        // FolioReaderMainActivity is started by hand with the recorded intent and in turn asks for
        // EpubActivity, which is started the same way. EpubActivity's web view then shows the
        // first page from the book unpacked under "_tempc".
        EpubActivity epubActivity = Host.start(EpubActivity.class, shadowOf(Host.start(FolioReaderMainActivity.class, reader)).getNextStartedActivity());
        assertTrue(url(epubActivity).endsWith("_tempc/11_folder/OEBPS/page1.xhtml"));

        // Remove deletes the epub, and the read button goes back to its download label.
        click(R.id.remove);
        assertFalse(epub.exists());
        assertEquals(activity.getString(R.string.e_book_detail_download), ((TextView) activity.findViewById(R.id.read)).getText().toString());
    }

    /** Cancelling the storage question leaves the book; a book (or Kuran Elifba book) neither the server nor the phone has shows nothing. */
    @Test
    public void aDeniedPermissionAndAnUnknownBook() {
        openFirstBook(openLibrary());
        PreferenceManager.setPurchaseExpireDate(System.currentTimeMillis() + 86400000L);
        // No permission is granted here, so the read click asks for one; the test answers with a
        // denial on request code 11000.
        click(R.id.read);
        FragmentManager.getCurrentFragment().onRequestPermissionsResult(11000,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        click(R.id.read);
        // Id "99" is neither on the server nor stored. Both detail screens opened for it must
        // leave the progress view gone.
        FragmentManager.pushFragment(EBookDetailFragment.newInstance("99"));
        Host.settle();
        FragmentManager.pushFragment(CustomEBookDetailFragment.newInstance("99"));
        Host.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    /** Leaving a book's screen while its details load or its download runs: the work finishes without it. */
    @Test
    public void leavingABooksScreenWhileItLoadsOrDownloads() {
        RecyclerView list = openLibrary();
        // The paused executor holds AsyncTask work until runAll, so the test can leave the screen
        // before the detail load or the download runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        openFirstBook(list);
        // The detail screen is left first, then the queued load runs without its fragment.
        FragmentManager.popBackStackImmediate();
        background.runAll();
        Host.settle();
        // The list is looked up again from the activity after the back step.
        openFirstBook(activity.findViewById(R.id.ebookList));
        background.runAll();
        Host.settle();
        PreferenceManager.setPurchaseExpireDate(System.currentTimeMillis() + 86400000L);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.read);
        // The screen is left while the download is still queued; once the download runs, the file
        // still ends up at _temp/11.epub.
        FragmentManager.popBackStackImmediate();
        background.runAll();
        assertTrue(new File(app.getFilesDir() + "_temp/11.epub").exists());
    }

    @Test
    public void readingUnpaidShowsThePremiumAlertWhichLeadsToThePremiumScreen() {
        openFirstBook(openLibrary());
        // With no purchase expiry set, read shows the premium dialog. Its subscription button puts
        // SubscriptionFragment over the detail screen, and nothing is downloaded.
        click(R.id.read);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.openSubscription).performClick();
        Host.settle();
        assertEquals(SubscriptionFragment.class, FragmentManager.getCurrentFragment().getClass());
        assertEquals(EBookDetailFragment.class, FragmentManager.getPreviousFragment().getClass());
        assertFalse(new File(app.getFilesDir() + "_temp/11.epub").exists());
    }

    @Test
    public void aKuranElifbaBookIsDownloadedDecryptedAndRead() throws Exception {
        openElifba();
        click(R.id.read);
        // The read click asked for DownloadService; runService creates it and delivers that start.
        ServiceController<DownloadService> download = runService(DownloadService.class);
        awaitFinish();
        assertTrue(finished.get(0).getBooleanExtra("isSuccess", false));
        // The service stops itself when done and is destroyed, and no active download remains.
        assertTrue(shadowOf(download.get()).isStoppedBySelf());
        download.destroy();
        assertFalse(MagazineManager.hasActiveDownload());
        // The decrypted zip is unpacked into _tempc/101_folder. The assertion passes the page text
        // as its message, so a failure prints the page.
        String page1 = new String(Files.readAllBytes(new File(app.getFilesDir() + "_tempc/101_folder/OEBPS/page1.xhtml").toPath()), StandardCharsets.UTF_8);
        assertTrue(page1, page1.contains("<h1>Ders 1: Elif, Be, Te</h1>"));
        // the key hashes the whole UTF-8 identifier, a non-ASCII one too
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest("kitap-ç".getBytes(StandardCharsets.UTF_8)), OcfCrypto.generateKey("kitap - ç"));

        // Once downloaded, read opens EpubActivity directly, passing issue id 101.
        click(R.id.read);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals("101", read.getStringExtra(EpubActivity.EXTRA_ISSUEID));
        EpubActivity epubActivity = Host.start(EpubActivity.class, read);
        assertTrue(url(epubActivity).endsWith("101_folder/OEBPS/page1.xhtml"));
        swipe(epubActivity.findViewById(R.id.webview), 100, 500); // right to left pages: a swipe to the right turns on
        assertTrue(url(epubActivity).endsWith("101_folder/OEBPS/page2.xhtml"));
    }

    @Test
    public void aRunningDownloadIsCancelledFromItsNotificationAndOnlyOneRunsAtATime() throws Exception {
        // A download is started by hand and left running, so the detail screen's read click meets
        // an active download and only shows a toast.
        DownloadService.startService(app, "101", "http://books.example/elifba/101.zip", "Kuran Elifba", false);
        ServiceController<DownloadService> download = runService(DownloadService.class);
        openElifba();
        activity.findViewById(R.id.read).performClick();
        assertEquals(activity.getString(R.string.another_downloading_is_in_progress_please_try_again_later), ShadowToast.getTextOfLatestToast());

        // The foreground notification's first action is Cancel. The intent saved in its pending
        // intent is delivered to the same service as start id 2.
        Notification progress = shadowOf(download.get()).getLastForegroundNotification();
        assertEquals(activity.getString(R.string.cancel), progress.actions[0].title.toString());
        download.withIntent(shadowOf(progress.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        Host.settle();
        download.destroy();
        // Cancelling sends a finish broadcast with isSuccess false, removes the partial file and
        // its folder, and resets the button label.
        assertFalse(finished.get(0).getBooleanExtra("isSuccess", true));
        assertFalse(MagazineManager.hasActiveDownload());
        assertFalse(new File(app.getFilesDir() + "_tempc/101").exists());
        assertFalse(new File(app.getFilesDir() + "_tempc/101_folder").exists());
        assertEquals(activity.getString(R.string.e_book_detail_download), ((TextView) activity.findViewById(R.id.read)).getText().toString());
    }

    /** A download broken off after some bytes goes on from there with a Range request and the book still decrypts. */
    @Test
    public void anInterruptedDownloadResumesWithRange() throws Exception {
        // The first third of the server's zip is written as the partial file and its byte count is
        // recorded. For example, a 3000-byte zip leaves 1000 bytes and a count of 1000. The
        // service must then fetch the rest so the whole file matches the server copy byte for
        // byte.
        byte[] zip = Files.readAllBytes(new File("target/stub-server/books/elifba/101.zip").toPath());
        File part = new File(app.getFilesDir() + "_tempc/101");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(zip, zip.length / 3));
        PreferenceManager.setIncomplateMagazineCount("101", zip.length / 3);
        DownloadService.startService(app, "101", "http://books.example/elifba/101.zip", "Kuran Elifba", false);
        runService(DownloadService.class);
        awaitFinish();
        assertTrue(finished.get(0).getBooleanExtra("isSuccess", false));
        assertTrue(Arrays.equals(zip, Files.readAllBytes(part.toPath())));
    }

    /** A server error writes nothing into the book's file; a download waiting for the connection stops retrying with its service. */
    @Test
    public void aServerErrorWritesNoFileAndAStoppedServiceRetriesNoMore() throws Exception {
        // Id 999 has no file on the server. The failed download writes nothing and requests a
        // CANCEL_DOWNLOAD start of the service.
        DownloadService.startService(app, "999", "http://books.example/elifba/999.zip", "Kuran Elifba", false);
        runService(DownloadService.class);
        awaitFinish();
        assertFalse(finished.get(0).getBooleanExtra("isSuccess", true));
        assertFalse(new File(app.getFilesDir() + "_tempc/999").exists());
        assertEquals(DownloadService.CANCEL_DOWNLOAD, startedService(DownloadService.class).getAction());

        // Port 1 on the loopback address is expected to refuse the connection, so the service's
        // notification says it is waiting for a connection.
        DownloadService.startService(app, "101", "http://127.0.0.1:1/101.zip", "Kuran Elifba", false);
        ServiceController<DownloadService> download = runService(DownloadService.class);
        Host.settle();
        assertEquals(app.getString(R.string.waiting_for_connection),
                shadowOf(download.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        download.destroy();
        // The sleep gives any retry timed in wall-clock time the chance to run; afterwards the
        // destroyed service must hold no foreground notification.
        Thread.sleep(4000);
        assertNull(shadowOf(download.get()).getLastForegroundNotification());
    }

    /** EpubActivity turns pages left to right, remembers the last one, plays and pauses audio and keeps StickyService while open. */
    @Test
    public void epubActivityTurnsPagesRemembersTheLastAndHandlesAudio() {
        // A reader intent for book 12 with the path of the server's epub; FolioReaderMainActivity
        // turns it into an EpubActivity start.
        Intent reader = new Intent(app, FolioReaderMainActivity.class).putExtra("pref_e_pub_book_id", "12")
                .putExtra("pref_e_pub_path", new File("target/stub-server/books/epubs/12.epub").getAbsolutePath());
        Intent open = shadowOf(Host.start(FolioReaderMainActivity.class, reader)).getNextStartedActivity();
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class, open).setup();
        // EpubActivity asks for StickyService while it is created and stops it on destroy.
        assertEquals(StickyService.class.getName(), startedService(StickyService.class).getComponent().getClassName());
        // A leftward swipe, from x 500 to x 100, turns forward in this book, the reverse of the
        // Elifba book's swipe.
        swipe(controller.get().findViewById(R.id.webview), 500, 100);
        assertTrue(url(controller.get()).endsWith("page2.xhtml"));
        swipe(controller.get().findViewById(R.id.webview), 500, 100); // the last page stays
        assertTrue(url(controller.get()).endsWith("page2.xhtml"));
        controller.pause().stop().destroy();
        assertEquals(StickyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // On destroy, the book id and the page index 1 (page2) are saved, and the reopened reader
        // shows page2.
        assertEquals("12", PreferenceManager.getLastMagazineId());
        assertEquals(1, PreferenceManager.getLastPageNo());

        EpubActivity again = Host.start(EpubActivity.class, open);
        assertTrue(url(again).endsWith("12_folder/OEBPS/page2.xhtml"));
        // The play and pause broadcasts make the web view load JavaScript URLs that call
        // currentaudio's play and pause.
        app.sendBroadcast(new Intent(EpubActivity.ACTION_PLAY));
        Host.settle();
        assertEquals("javascript:currentaudio.play();", url(again));
        app.sendBroadcast(new Intent(EpubActivity.ACTION_PAUSE));
        Host.settle();
        assertEquals("javascript:currentaudio.pause();", url(again));
    }

    @Test
    public void aMagazinesLastPlayableArticleAndItsUpdateDialogsOpenTheMarket() {
        // Three articles of magazine 7 are saved; only pages 1 and 2 get a sound URL, so the last
        // playable one is page 2.
        for (int no = 1; no <= 3; no++) {
            Article article = new Article();
            article.setMagazineId(7);
            article.setPageNo(no);
            article.setSoundUrl(no < 3 ? "http://sounds.example/" + no + ".mp3" : "");
            article.save();
        }
        assertEquals(2, ArticleManager.getLastPlayableArticle(7).getPageNo());

        Magazine magazine = new Magazine();
        // First pass: a builder version above the app's gives a dialog whose positive button opens
        // the app's market URL. Second pass: version 0, with the web view package set to Chrome
        // 69.0.3497.100, gives a dialog opening Chrome's market URL.
        magazine.builderVersion = App.BUILDER_VERSION + 1;
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = "69.0.3497.100";
        for (int market : new int[] {R.string.app_market_url, R.string.chrome_market_url}) {
            MagazineManager.readMagazine(activity, magazine);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.settle();
            assertEquals(activity.getString(market), shadowOf(activity).getNextStartedActivity().getDataString());
            magazine.builderVersion = 0;
            ShadowWebView.setCurrentWebViewPackage(chrome);
        }
    }

    private void awaitFinish() {
        // At most ten settles, stopping once a finish broadcast has been collected.
        for (int i = 0; i < 10 && finished.isEmpty(); i++) Host.settle();
    }

    private RecyclerView openLibrary() {
        drawer(8);
        return activity.findViewById(R.id.ebookList);
    }

    private void openFirstBook(RecyclerView list) {
        // The list is measured and laid out by hand at 1000 by 2000, so that a view holder exists
        // at position 0 to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        assertEquals(EBookDetailFragment.class, FragmentManager.getCurrentFragment().getClass());
    }

    private void openElifba() {
        // Drawer item 6 goes straight to the Kuran Elifba detail screen, with exactly one custom
        // book stored.
        drawer(6);
        assertEquals(CustomEBookDetailFragment.class, FragmentManager.getCurrentFragment().getClass());
        assertTrue(Host.texts(activity).contains("Kuran Elifba"));
        assertEquals(1, EbooksManager.getCustomEBookList().size());
    }

    private void drawer(int position) {
        ((ListView) activity.findViewById(R.id.list_drawer)).performItemClick(null, position, position);
        Host.settle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /** The host's part: runs the service the app asked for, as the system would. */
    private ServiceController<DownloadService> runService(Class<DownloadService> cls) {
        return Robolectric.buildService(cls, startedService(cls)).create().startCommand(0, 1);
    }

    /**
     * Skips the recorded starts of other services until one for cls is found. If none is left,
     * getNextStartedService returns null and the getComponent call throws.
     */
    private Intent startedService(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    /**
     * The web view's last loaded URL, which the tests read for a page file or a javascript: call.
     */
    private static String url(android.app.Activity activity) {
        return ((WebView) activity.findViewById(R.id.webview)).getUrl();
    }

    /**
     * Down, a move to the midpoint, and up, all at y 300 and 10 ms apart, dispatched as one
     * horizontal gesture.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
