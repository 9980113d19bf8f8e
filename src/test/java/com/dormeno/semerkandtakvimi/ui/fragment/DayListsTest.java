/*
 * Robolectric tests that open four list screens from MainActivity's navigation drawer with a saved
 * place, then check what each screen shows and where its rows lead. The static helpers click a
 * drawer position and settle the looper through Host. They then read the fragment placed in the
 * frame layout, so each test opens a screen, inspects its rows and clicks one. Monthly and
 * holy-day rows are checked against the calendar pager page they open. The archive screen is
 * checked against the service start it requests and the data it adds, and the liked sayings screen
 * against its list after an unlike.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.ConciseWord;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.service.ArchiveService;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Issue 9: monthly times, holy days, archive and liked sayings, from the drawer with a saved place. */
@RunWith(RobolectricTestRunner.class)
public class DayListsTest {

    /**
     * Starts MainActivity with an empty intent, then opens the drawer entry at the given position.
     */
    static MainActivity open(int drawerPosition) {
        return drawer(Host.start(MainActivity.class, new Intent()), drawerPosition);
    }

    /**
     * performItemClick gets the position twice, as position and as row id, and no row view.
     * Host.settle runs pending work so the new fragment is attached before the caller reads it.
     * The same activity is returned so calls can nest, as the unlike test does.
     */
    static MainActivity drawer(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.list_drawer)).performItemClick(null, position, position);
        Host.settle();
        return activity;
    }

    /**
     * The screen a drawer item opens is whichever fragment now sits in the frame layout.
     */
    static Fragment fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static View shown(MainActivity activity) {
        return fragment(activity).getView();
    }

    /**
     * Expects the shown fragment to hold a ViewPager; its current item is the calendar page that a
     * list row navigated to.
     */
    static int calendarPage(MainActivity activity) {
        return ((ViewPager) shown(activity).findViewById(R.id.viewPager)).getCurrentItem();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void monthlyFirstRowIsTodayAndOpensItsDay() {
        // Next year's times, texts and holy days are stored as well, so the 30 rows counted from
        // today can have data past the end of this year.
        int next = CalendarUtility.getYear() + 1;
        DBManager.addSalaatTimes(next, Host.savePlace());
        DBManager.addTexts(next);
        DBManager.addHolyDays(next);
        // With the 12-hour setting on, the evening time is shown in AM/PM form, so its first two
        // characters parse to an hour below 12, e.g. "07" gives 7.
        PreferenceManager.setIs12Hour(true);
        MainActivity activity = open(10);
        RecyclerView list = (RecyclerView) shown(activity);
        assertEquals(30, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Today's stored row is the reference for the first list row's Hijri date and evening
        // time.
        SalaatTime today = DataProvider.getSalaatTime(CalendarUtility.getYear(), CalendarUtility.getDayOfYear());
        assertEquals(DataProvider.getText(today.getYear(), today.getDayOfYear()).getHijriDate(), text(row, R.id.text_hijri_date));
        assertEquals(CalendarUtility.getAmFormat(today.Aksam), text(row, R.id.text_salaat_time_4));
        assertTrue(Integer.parseInt(text(row, R.id.text_salaat_time_4).substring(0, 2)) < 12);
        // The second row is tomorrow; clicking it switches to the calendar, whose page is expected
        // to be getDayLocation for tomorrow less one.
        list.getChildAt(1).performClick();
        Host.settle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(CalendarManager.getDayLocation(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.DAY_OF_YEAR)) - 1, calendarPage(activity));
    }

    @Test
    public void holyDayRowOpensItsDay() {
        Host.savePlace();
        MainActivity activity = open(9);
        RecyclerView list = (RecyclerView) shown(activity);
        // Child 0 is a month header and child 1 the year's first holy day. The header shows that
        // day's month name and the year; Calendar.MONTH counts from 0, hence the + 1.
        View header = list.getChildAt(0), row = list.getChildAt(1);
        HolyDay holyDay = DataProvider.getHolyDays(CalendarUtility.getYear()).get(0);
        assertEquals(CalendarUtility.getMonthName(CalendarUtility.convertToDate(holyDay.getDate()).get(Calendar.MONTH) + 1)
                + " " + CalendarUtility.getYear(), text(header, R.id.text_month_name));
        assertEquals(holyDay.getName(), text(row, R.id.text_name));
        row.performClick();
        Host.settle();
        // Clicking the holy day opens the calendar at its page, again getDayLocation less one.
        assertEquals(CalendarManager.getDayLocation(CalendarUtility.getYear(), CalendarUtility.getDayOfYear(holyDay.getDate())) - 1, calendarPage(activity));
    }

    @Test
    public void archivingAPastYearAddsItsRowsOnceOnly() {
        Host.savePlace();
        int year = CalendarUtility.getYear() - 1;
        MainActivity activity = open(13);
        ListView list = shown(activity).findViewById(R.id.list_view);
        // Rows are indexed by year minus 2016, so for last year 2023 the view at position 7 is
        // taken straight from the adapter, with no layout pass.
        View row = list.getAdapter().getView(year - 2016, null, list);
        assertEquals(year + " Arşivi", text(row, R.id.textview_year));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline click.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the download click shows the check-internet dialog instead of
        // starting a service.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row.findViewById(R.id.btn_download).performClick();
        assertEquals(activity.getString(R.string.check_internet_connection), message());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        row.findViewById(R.id.btn_download).performClick();
        // Online, the click asks for ArchiveService and passes the year as the "year" extra.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ArchiveService.class.getName(), intent.getComponent().getClassName());
        assertEquals(year, intent.getIntExtra("year", 0));
        // The activity is paused while the test runs the service itself with start id 1, because
        // Robolectric only records the start request. The downloaded message is read from the
        // latest dialog after the resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        Robolectric.buildService(ArchiveService.class, intent).create().startCommand(0, 1);
        Host.settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertEquals(activity.getString(R.string.archive_downloaded, year), message());
        assertTrue(DataProvider.hasData(year) && DataProvider.getSalaatTime(year, 1) != null);
        // After archiving, day 1 of this year follows the archived year's last day.
        // getDayLocation(this year, 1) less one equals that year's day count, e.g. 365, so the
        // past year's days come first in the pager.
        assertEquals(CalendarUtility.getDayCountOfYear(year), CalendarManager.getDayLocation(CalendarUtility.getYear(), 1) - 1);

        // A fresh row view for the same year: a second download reports that the archive exists
        // and starts no service.
        list.getAdapter().getView(year - 2016, null, list).findViewById(R.id.btn_download).performClick();
        assertEquals(year + " " + activity.getString(R.string.archive_already_exist), message());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Reads the text of the latest dialog through its android.R.id.message view.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unlikingRemovesASaying() {
        Host.savePlace();
        // One saying is marked liked and saved, so the liked list holds exactly one row.
        ConciseWord word = DataProvider.getConciseWord();
        word.setLiked(true);
        word.save();
        MainActivity activity = open(12);
        // Opening this screen also shows a dialog holding the subscription button.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.openSubscription) != null));
        RecyclerView list = shown(activity).findViewById(R.id.conciseWordList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(word.getText(), text(list.getChildAt(0), R.id.title));
        // Clicking like on a liked row unlikes it. Going to drawer item 0 and back to 12 rebuilds
        // the screen, which then shows its no-result layout.
        list.getChildAt(0).findViewById(R.id.like).performClick();
        assertEquals(View.VISIBLE, shown(drawer(drawer(activity, 0), 12)).findViewById(R.id.noResultLayout).getVisibility());
    }
}
