/*
 * Robolectric tests for the Delailul Hayrat reader opened from drawer item 7, after its page
 * archive is downloaded through helpers shared with QuranTest. openChapters saves a place, starts
 * MainActivity, runs the download and opens the chapter list. openChapter then clicks a chapter,
 * after which the shown fragment holds a CalendarViewPager of page fragments that page() reads
 * back through the pager adapter. The tests check the reader's page and row tracker against the
 * last page and row kept by PreferenceManager, bookmarks against DelailulHayratManager, and the
 * tracker's row against the playing sound's position.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.dialog;
import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.download;
import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.drawer;
import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.menu;
import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.runService;
import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.shown;
import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.DelailulHayratPagerAdapter;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.service.QuranDownloadService;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.view.CalendarViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The Delailul Hayrat reader from the drawer: its pages' download, chapters, last page, bookmarks and row tracker. */
@RunWith(RobolectricTestRunner.class)
public class DelailulHayratTest {

    /**
     * A static field keeps its value between the tests run in the same class loader, so it is set
     * back to false after each one.
     */
    @After
    public void endProcess() {
        QuranDownloadService.isZipCompleted = false;
    }

    @Test
    public void theDownloadLeavesThePagesAndAChapterOpensTheReaderAtItsFirstPage() {
        MainActivity activity = openChapters();
        // The download leaves 82 entries in the files directory's delailul_hayrat folder.
        assertEquals(82, new File(activity.getFilesDir(), "delailul_hayrat").list().length);
        ListView chapters = shown(activity).getView().findViewById(R.id.chapterList);
        assertEquals(8, chapters.getCount());
        // Chapter index 2 is titled "Salı Hizbi" and opens at page 23.
        openChapter(activity, 2);
        assertEquals("Salı Hizbi", title(activity));
        assertEquals(23, page(activity).getArguments().getInt("pageNo"));
    }

    @Test
    public void theLastPageAndRowAreSavedAndReopened() {
        MainActivity activity = openChapters();
        openChapter(activity, 2);
        CalendarViewPager pager = shown(activity).getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getCurrentItem() - 1); // right to left: the next page
        Host.settle();
        // Read from the page fragment that is now current, page 24.
        View rowTracker = page(activity).getView().findViewById(R.id.imageViewRowTracker);
        touch(rowTracker, MotionEvent.ACTION_DOWN, 10);
        touch(rowTracker, MotionEvent.ACTION_UP, 10); // a tap moves it a row down
        Host.settle();
        // Going back to the chapter list saves the last page and row: page 24, row 1 after the
        // single tap.
        activity.onBackPressed();
        Host.settle();
        assertEquals(24, (int) PreferenceManager.getLastDelailulHayratPageNo());
        assertEquals(1, PreferenceManager.getLastDelailulHayratPageRowId());
        // Reopening the same chapter resumes at the saved page and row rather than at the
        // chapter's first page.
        openChapter(activity, 2);
        assertEquals(24, page(activity).getArguments().getInt("pageNo"));
        assertEquals(1, page(activity).getCurrentRowId());
        // left at the next chapter's first page, a chapter still opens at its own first page
        activity.onBackPressed();
        Host.settle();
        openChapter(activity, 3);
        activity.onBackPressed();
        Host.settle();
        openChapter(activity, 2);
        assertEquals(23, page(activity).getArguments().getInt("pageNo"));
    }

    @Test
    public void aBookmarkIsAddedListedOpenedAndDeleted() {
        MainActivity activity = openChapters();
        // Chapter 7, "Pazar Hizbi", opens at page 73, and that page is bookmarked.
        openChapter(activity, 7);
        shown(activity).getView().findViewById(R.id.btnBookmark).performClick();
        // The settings menu entry at index 2 opens the bookmark list.
        menu(shown(activity).getView().findViewById(R.id.btnSettings), 2);
        ListView list = shown(activity).getView().findViewById(R.id.list_view);
        assertEquals("Sayfa: 73", ((TextView) list.getChildAt(0).findViewById(R.id.page_no)).getText().toString());
        // Clicking the bookmark row reopens the reader at its page, under its chapter's title.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.settle();
        assertEquals("Pazar Hizbi", title(activity));
        assertEquals(73, page(activity).getArguments().getInt("pageNo"));
        menu(shown(activity).getView().findViewById(R.id.btnSettings), 2);
        list = shown(activity).getView().findViewById(R.id.list_view);
        // Deleting the only bookmark empties both the list and the manager's record.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Host.settle();
        assertEquals(0, list.getCount());
        assertFalse(DelailulHayratManager.hasBookmark());
    }

    @Test
    public void theRowTrackerFollowsThePageTimesAsTheChapterSoundPlays() {
        MainActivity activity = openChapters();
        openChapter(activity, 1);
        shown(activity).getView().findViewById(R.id.play_icon).performClick(); // no sounds yet: asks
        Host.settle();
        // Accepting the sound download question requests the download service, which runService
        // then runs the way the system would.
        dialog(activity.getString(R.string.delailul_hayrat_do_you_want_to_download_sounds)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        runService();
        // Chapter 1's sound is stored as pazartesi.mp3 under the sounds folder.
        assertTrue(new File(activity.getFilesDir(), "delailul_hayrat/sounds/pazartesi.mp3").exists());
        View rowTracker = page(activity).getView().findViewById(R.id.imageViewRowTracker);
        touch(rowTracker, MotionEvent.ACTION_DOWN, 10);
        touch(rowTracker, MotionEvent.ACTION_MOVE, 2000);
        Host.settle();
        touch(rowTracker, MotionEvent.ACTION_UP, 2000);
        Host.settle();
        // Row 9 times the 2-second rows gives the 18 s the tracker now stands for.
        assertEquals(9, page(activity).getCurrentRowId()); // dragged to the last row: 18 s into the chapter
        touch(rowTracker, MotionEvent.ACTION_DOWN, 10);
        touch(rowTracker, MotionEvent.ACTION_UP, 10); // a tap on the last row leaves it there
        assertEquals(9, page(activity).getCurrentRowId());
        // Kept to check that the tracker on this page still stands at the same y after the reader
        // returns to it.
        float lastRow = rowTracker.getY();
        shown(activity).getView().findViewById(R.id.play_icon).performClick();
        // Settles at most three times, stopping as soon as the pager leaves page 13, because the
        // page turn can take more than one pass.
        for (int i = 0; i < 3 && page(activity).getArguments().getInt("pageNo") == 13; i++) Host.settle();
        assertEquals(14, page(activity).getArguments().getInt("pageNo")); // past 20 s, the page's end
        // The saved row is read once before and once after another settle, and must have moved
        // forward while the sound plays.
        int row = PreferenceManager.getLastDelailulHayratPageRowId();
        Host.settle();
        long position = ((DelailulHayratFragment) shown(activity)).getExoPlayer().getPlayer().getCurrentPosition();
        assertTrue(PreferenceManager.getLastDelailulHayratPageRowId() > row);
        // Page 14 starts at 20 s of the chapter sound. A position of 24500 ms gives (24500 -
        // 20000) / 2000 = 2.25, so the saved row must lie within one of that, i.e. 2 or 3.
        assertEquals((position - 20000) / 2000.0, PreferenceManager.getLastDelailulHayratPageRowId(), 1.0); // rows of 2 s
        DelailulHayratFragment reader = (DelailulHayratFragment) shown(activity);
        reader.getExoPlayer().getPlayer().seekTo(position + 2000); // ready once more
        Host.settle();
        reader.getView().findViewById(R.id.play_icon).performClick(); // stops
        // Pager items run right to left, so + 1 goes back a page.
        CalendarViewPager pager = reader.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1); // back to the first page: its tracker stays on the row left
        Host.settle();
        assertEquals(lastRow, page(activity).getView().findViewById(R.id.imageViewRowTracker).getY(), 0);
    }

    private static MainActivity openChapters() {
        Host.savePlace();
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        download(activity, 7, R.string.delailul_hayrat_do_you_want_to_download);
        drawer(activity, 7);
        assertTrue(shown(activity) instanceof DelailulHayratChaptersFragment);
        return activity;
    }

    private static void openChapter(MainActivity activity, int index) {
        ListView chapters = shown(activity).getView().findViewById(R.id.chapterList);
        chapters.performItemClick(null, index, index);
        Host.settle();
    }

    private static String title(MainActivity activity) {
        return ((TextView) shown(activity).getView().findViewById(R.id.title)).getText().toString();
    }

    /**
     * The current page fragment, taken from the pager adapter by the pager's current item index.
     */
    private static DelailulHayratPageFragment page(MainActivity activity) {
        CalendarViewPager pager = shown(activity).getView().findViewById(R.id.viewPager);
        return ((DelailulHayratPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
    }
}
