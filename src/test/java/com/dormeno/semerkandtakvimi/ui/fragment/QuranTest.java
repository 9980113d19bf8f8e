/*
 * Drives MainActivity under Robolectric through the Quran reader. Most tests start from
 * openReader: the drawer's entry 4 is tapped, the download question is answered yes, and the
 * QuranDownloadService the app asked for is run by hand through a ServiceController until it stops
 * itself. The tests then work the fragment in frame_layout and its QuranPageFragment children.
 * Host.settle() follows each UI step so posted work runs before the asserts. The pager counts
 * right to left, so item 604 - n shows page n, and the header is read from tvPageInfo.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.QuranTrackerRect;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QuranBookmarkManager;
import com.dormeno.semerkandtakvimi.service.QuranDownloadService;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The Quran reader from the drawer: its pages' download, paging, bookmarks, surahs, and the premium gate. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    /** Each test is a process of its own: the download's static flag ends with it. */
    @After
    public void endProcess() {
        // isZipCompleted is static, so it outlives a test within the same JVM; the first test sets
        // it to true, and without this reset later tests would start with it set.
        QuranDownloadService.isZipCompleted = false;
    }

    /**
     * Checks the page download end to end: the extracted files, the foreground notification's
     * title, and the reader a "zip_extracting" start opens at page 0. It then destroys a second
     * such activity, sets the flag and settles, and checks that nothing the destroyed activity
     * left behind clears it.
     */
    @Test
    public void theDownloadLeavesThePagesAndOpensTheReader() {
        Host.savePlace();
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        QuranDownloadService service = download(activity, 4, R.string.do_you_want_to_download_the_quran_pages);
        File pages = new File(FileSystemUtility.getFilesPath() + "quran_images");
        // list() returns only the folder's direct children, so the trackers folder counts once,
        // whatever it holds.
        assertEquals(606, pages.list().length); // 0.png .. 604.png and trackers/
        assertTrue(new File(pages, "trackers/trackers.json").length() > 0);
        // The service ran in the foreground, and its notification took the quran_pages string as
        // its title.
        assertEquals(activity.getString(R.string.quran_pages), shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        MainActivity main = Host.start(MainActivity.class, new Intent().putExtra("status", "zip_extracting"));
        // The header joins juz, surah and page with two spaces each; the later asserts rely on
        // that exact form.
        assertEquals("Cüz: 1  Sure: Fatiha  Sayfa: 0", header(shown(main)));
        assertFalse(QuranDownloadService.isZipCompleted);
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("status", "zip_extracting")).setup().pause().stop().destroy();
        QuranDownloadService.isZipCompleted = true;
        Host.settle();
        assertTrue(QuranDownloadService.isZipCompleted); // a closed window's countdown is gone
    }

    /** A second start of a running download ends the service with it; a stop lets the queued downloads go. */
    @Test
    public void aRepeatedStartEndsWithTheDownloadAndAStopFreesTheQueuedOnes() {
        Intent pages = new Intent(RuntimeEnvironment.getApplication(), QuranDownloadService.class)
                .putExtra(QuranDownloadService.PARAM_DOWNLOAD_TYPE, QuranDownloadService.DOWNLOAD_TYPE_QURAN);
        // Two starts with start ids 1 and 2 reach the same service before any work is done.
        ServiceController<QuranDownloadService> service = Robolectric.buildService(QuranDownloadService.class, pages).create().startCommand(0, 1).startCommand(0, 2);
        // Settles at most 15 times, stopping once the service has called stopSelf with the latest
        // start id.
        for (int i = 0; i < 15 && shadowOf(service.get()).getStopSelfId() != 2; i++) Host.settle();
        assertEquals(2, shadowOf(service.get()).getStopSelfId());
        // Start 3 carries the Quran intent again; withIntent swaps the intent so that start 4 asks
        // for the Delailul Hayrat pages. The service is then destroyed.
        service.startCommand(0, 3).withIntent(new Intent(pages).putExtra(QuranDownloadService.PARAM_DOWNLOAD_TYPE,
                QuranDownloadService.DOWNLOAD_TYPE_DELAILUL_HAYRAT)).startCommand(0, 4).destroy();
        Host.settle();
        // After destroy and a settle, the Delailul Hayrat pages URL is no longer reported as
        // downloading.
        assertFalse(QuranDownloadService.isDownloading(null, DelailulHayratManager.URL_PAGES));
    }

    @Test
    public void pagingSavesTheLastPageAndRowAndTheHeaderNamesItsSurahAndJuz() {
        MainActivity activity = openReader();
        ViewPager pager = shown(activity).getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getCurrentItem() - 1); // right to left: the next page
        Host.settle();
        assertEquals("Cüz: 1  Sure: Bakara  Sayfa: 1", header(shown(activity)));
        // 604 - 21 = 583, the item that holds page 21, which the header shows as juz 2.
        pager.setCurrentItem(604 - 21);
        Host.settle();
        assertEquals("Cüz: 2  Sure: Bakara  Sayfa: 21", header(shown(activity)));
        View rowTracker = page(activity, 21).getView().findViewById(R.id.ivRowTracker);
        // A down and an up at the same point, with no move between them, form the tap the row
        // tracker takes.
        touch(rowTracker, MotionEvent.ACTION_DOWN, 10);
        touch(rowTracker, MotionEvent.ACTION_UP, 10); // a tap moves it a row down
        Host.settle();
        assertEquals(21, PreferenceManager.getLastQuranPageNo());
        assertEquals(1, PreferenceManager.getLastQuranPageRowId());
        // Opening drawer entry 0 and then 4 rebuilds the reader, which must restore page 21 and
        // row 1 from the preferences.
        drawer(activity, 0);
        drawer(activity, 4);
        assertEquals("Cüz: 2  Sure: Bakara  Sayfa: 21", header(shown(activity)));
        assertEquals(1, page(activity, 21).getCurrentRowId());
    }

    @Test
    public void aBookmarkIsAddedListedOpenedAndDeleted() {
        MainActivity activity = openReader();
        ViewPager pager = shown(activity).getView().findViewById(R.id.viewPager);
        // 604 - 49 = 555, so the bookmark goes on page 49.
        pager.setCurrentItem(604 - 49);
        Host.settle();
        shown(activity).getView().findViewById(R.id.btnBookmark).performClick();
        // Item 604 is page 0, so opening the bookmark must move the pager back to 49.
        pager.setCurrentItem(604);
        Host.settle();
        // Item 1 of the settings menu opens the bookmark list in frame_layout.
        menu(shown(activity).getView().findViewById(R.id.btnSettings), 1);
        ListView list = shown(activity).getView().findViewById(R.id.list_view);
        // The list row names the juz and surah only, without the page number.
        assertEquals("Cüz: 3  Sure: Al-i İmran", ((TextView) list.getChildAt(0).findViewById(R.id.info)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.settle();
        assertEquals("Cüz: 3  Sure: Al-i İmran  Sayfa: 49", header(shown(activity)));
        menu(shown(activity).getView().findViewById(R.id.btnSettings), 1);
        list = shown(activity).getView().findViewById(R.id.list_view);
        // The list is taken again after the second menu open, since the first list belonged to the
        // earlier fragment.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Host.settle();
        assertEquals(0, list.getCount());
        assertFalse(QuranBookmarkManager.hasBookmark());
    }

    @Test
    public void theSurahListOpensTheReaderAtASurah() {
        MainActivity activity = openReader();
        menu(shown(activity).getView().findViewById(R.id.btnSettings), 0);
        assertTrue(shown(activity) instanceof SurahsFragment);
        ListView list = shown(activity).getView().findViewById(R.id.list_view);
        // Position 35 of the surah list is Yasin, which opens on page 439 in juz 22.
        list.performItemClick(null, 35, 35);
        Host.settle();
        assertEquals("Cüz: 22  Sure: Yasin  Sayfa: 439", header(shown(activity)));
    }

    @Test
    public void recitationAndReadersShowThePremiumAlertWhenUnpaid() {
        MainActivity activity = openReader();
        // With no purchase expiry saved, play opens the premium dialog rather than starting
        // recitation.
        shown(activity).getView().findViewById(R.id.btnPlay).performClick();
        Host.settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.openSubscription));
        ShadowDialog.getLatestDialog().dismiss();
        // Item 5 of the settings menu, the readers, meets the same dialog, and its subscription
        // button opens SubscriptionFragment.
        menu(shown(activity).getView().findViewById(R.id.btnSettings), 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.openSubscription).performClick();
        Host.settle();
        assertTrue(shown(activity) instanceof SubscriptionFragment);
    }

    @Test
    public void aPaidUserDownloadsAReaderAndHearsTheJuzOrSurahOfALongPressedAyahToItsEnd() {
        MainActivity activity = openReader();
        // Expiry one day ahead: 86400000 ms is 24 hours, so the user counts as paid for the rest
        // of the test.
        PreferenceManager.setPurchaseExpireDate(System.currentTimeMillis() + 86400000L);
        shown(activity).getView().findViewById(R.id.btnPlay).performClick(); // no sounds yet: the readers
        Host.settle();
        Dialog readers = ShadowDialog.getLatestDialog();
        RecyclerView list = readers.findViewById(R.id.reader_list);
        // Three readers are listed; row 1 selects ramazan_simsek and saves it before save is
        // pressed.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.title).performClick();
        Host.settle();
        assertEquals("ramazan_simsek", PreferenceManager.getSelectedQuranReader());
        readers.findViewById(R.id.save).performClick();
        Host.settle();
        // Save starts a sound download, which is run here like the page download.
        runService();
        assertTrue(new File(activity.getFilesDir(), "quran_sounds/ramazan_simsek/9/009129.mp3").exists());
        menu(shown(activity).getView().findViewById(R.id.btnSettings), 6); // reading speed 1.5
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.speed_seekbar)).setProgress(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        longPress(page(activity, 0), 0); // Fatiha 1
        shown(activity).getView().findViewById(R.id.fab_menu_3).performClick(); // this juz
        Host.settle();
        // Playback has moved the selection past the first ayah of page 0.
        assertTrue(page(activity, 0).getSelectedQuranAyahTracker().ayet > 1);
        // Settles at most 8 times while the header still shows page 0, giving the player time to
        // reach Bakara.
        for (int i = 0; i < 8 && header(shown(activity)).endsWith("Sayfa: 0"); i++) Host.settle();
        assertEquals("Cüz: 1  Sure: Bakara  Sayfa: 1", header(shown(activity)));
        assertTrue(((QuranFragment) shown(activity)).getExoPlayer().isPlaying());
        assertEquals(2, page(activity, 1).getSelectedQuranAyahTracker().sure);
        // A delta of 0 requires the speed set through the seek bar to reach the player as exactly
        // 1.5.
        assertEquals(1.5f, ((QuranFragment) shown(activity)).getExoPlayer().getPlayer().getPlaybackParameters().speed, 0);
        ((ViewPager) shown(activity).getView().findViewById(R.id.viewPager)).setCurrentItem(604 - 438);
        Host.settle();
        longPress(page(activity, 438), 5); // Fatır 44, the page's last ayah
        assertEquals(44, page(activity, 438).getSelectedQuranAyahTracker().ayet);
        shown(activity).getView().findViewById(R.id.fab_menu_2).performClick(); // this surah: Fatır 45 ends it on the next page
        Player player = ((QuranFragment) shown(activity)).getExoPlayer().getPlayer();
        // First waits, at most 4 settles, for the page to turn, then at most 3 more for the player
        // to go idle at the surah's end.
        for (int i = 0; i < 4 && header(shown(activity)).endsWith("Sayfa: 438"); i++) Host.settle();
        for (int i = 0; i < 3 && player.getPlaybackState() != Player.STATE_IDLE; i++) Host.settle();
        // The reader stops on page 439, where Fatır 45 ends, rather than playing on into Yasin.
        assertEquals("Cüz: 22  Sure: Yasin  Sayfa: 439", header(shown(activity)));
        assertEquals(Player.STATE_IDLE, player.getPlaybackState()); // stopped
    }

    /** Long-presses the page where it shows the ayah tracker, near the tracker's right end. */
    private static void longPress(QuranPageFragment page, int tracker) {
        // Only the tracker's first rectangle is used; its coordinates are in page-image space.
        QuranTrackerRect rect = page.getQuranAyahTrackerList().get(tracker).getQuranTrackerRects().get(0);
        // 98% across the width and halfway down, so the point lies inside the rectangle near its
        // right end.
        float[] point = {rect.x + rect.width * 0.98f, rect.y + rect.height / 2};
        // The image matrix maps the point to view coordinates, since touches reach the ImageView
        // in those and not in the image's own.
        page.getIvPage().getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // performLongClick carries no position, so a down event at the point is dispatched first.
        page.getIvPage().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        page.getIvPage().performLongClick();
    }

    /** A saved place, the app started, the Quran pages downloaded and the reader opened from the drawer. */
    static MainActivity openReader() {
        Host.savePlace();
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        // Drawer entry 4 first asks to download the pages; the second tap below, after the
        // download, opens the reader.
        download(activity, 4, R.string.do_you_want_to_download_the_quran_pages);
        drawer(activity, 4);
        return activity;
    }

    /** Taps a drawer entry, says yes to its download question and runs the service the app starts until it stops. */
    static QuranDownloadService download(MainActivity activity, int drawerPosition, int question) {
        drawer(activity, drawerPosition);
        // The dialog is found by its message text, and its yes button starts the download.
        dialog(activity.getString(question)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        return runService();
    }

    /** The host's part: runs the QuranDownloadService the app started until it stops itself. */
    static QuranDownloadService runService() {
        Intent intent;
        // Services the app started of other types are taken off the queue and skipped until a
        // QuranDownloadService intent comes.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(QuranDownloadService.class.getName()));
        // The service is created and started with that intent and start id 1, as the system would
        // do.
        QuranDownloadService service = Robolectric.buildService(QuranDownloadService.class, intent).create().startCommand(0, 1).get();
        // Settles at most 15 times, until the service has stopped itself; the assert fails the
        // test if it never does.
        for (int i = 0; i < 15 && !shadowOf(service).isStoppedBySelf(); i++) Host.settle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    /**
     * Taps a drawer entry by position with no row view, then settles so the new fragment is
     * attached.
     */
    static void drawer(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.list_drawer)).performItemClick(null, position, position);
        Host.settle();
    }

    /** Opens a popup menu from its button and taps its item at the position. */
    static void menu(View button, int position) {
        button.performClick();
        Host.settle();
        // The menu is read from the latest popup window the application showed after the button's
        // click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = listIn(popup.getContentView());
        // The row view at that position is passed, so the item must already be laid out in the
        // popup's list.
        items.performItemClick(items.getChildAt(position), position, position);
        Host.settle();
    }

    /**
     * Searches depth first and returns the first ListView under the view, or null when there is
     * none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10; the down time and event time are both now, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** The shown dialog that asks the message. */
    static AlertDialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // Only a dialog still showing with an exact message match counts; the first match
            // wins.
            if (dialog.isShowing() && text != null && text.getText().toString().equals(message)) return (AlertDialog) dialog;
        }
        throw new AssertionError("no dialog asks " + message);
    }

    static Fragment shown(MainActivity activity) {
        // The fragment placed in frame_layout is the screen the drawer last opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static String header(Fragment reader) {
        return ((TextView) reader.getView().findViewById(R.id.tvPageInfo)).getText().toString();
    }

    /**
     * Only pages the pager has already created are among the child fragments; each is matched by
     * its PAGE_NO argument.
     */
    private static QuranPageFragment page(MainActivity activity, int pageNo) {
        for (Fragment fragment : shown(activity).getChildFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("PAGE_NO") == pageNo) return (QuranPageFragment) fragment;
        }
        throw new AssertionError("no page " + pageNo);
    }
}
