/*
 * Robolectric tests of adding and keeping places and of the day calendar shown from MainActivity's
 * start. Static helpers run queued services by hand and start the activities others started. They
 * search the place picker, find the shown day's front or back page inside the ViewPager's nested
 * fragments, click popup menu items and simulate drags. Expected times and dates come from
 * stubserver.Answers, looked up by place id and day. Place 1001 is Fatih, 1002 Üsküdar and 301
 * Bakü.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.LocationsArrayAdapter;
import com.dormeno.semerkandtakvimi.constant.ActionType;
import com.dormeno.semerkandtakvimi.constant.LocationType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.service.DataDownloadService;
import com.dormeno.semerkandtakvimi.ui.fragment.LocationFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.theme2.BackPageFragment;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;
import com.dormeno.semerkandtakvimi.view.MessageView;
import com.dormeno.semerkandtakvimi.view.SalaatTimeView;
import com.dormeno.semerkandtakvimi.view.SalaatTimeView2;
import com.dormeno.semerkandtakvimi.view.SalaatTimesView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import stubserver.Answers;

/** Issue 6: adding a place, the day calendar and the saved places, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /** Earlier tests' activities stay in the LocalBroadcastManager and EventBus singletons: each test starts without them. */
    @Before
    public void freshSingletons() {
        // A null field makes the next getInstance or getDefault call build a fresh instance with
        // no receivers or subscribers from earlier tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the (last started) IntentService of a class, as the system does, until its work is done. */
    public static <T extends IntentService> T runService(Class<T> serviceClass) {
        // All started services are scanned and the last matching intent is kept. If none matches,
        // intent stays null and the service is built without one.
        Intent intent = null;
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(serviceClass.getName())) intent = started;
        }
        T service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
        // An IntentService handles its intent on its own worker looper, kept in mServiceLooper.
        // Idling that looper runs the work before the test goes on.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        Host.settle();
        return service;
    }

    /** Starts the activity the given one started last. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> expected) {
        // Takes the next queued started activity from the given one, checks its class, then
        // launches it with that intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Host.start(expected, next);
    }

    static void pick(LocationActivity activity, String search, String name) {
        ((EditText) activity.findViewById(R.id.inputSearch)).setText(search);
        Host.settle();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(1, list.getCount());
        assertEquals(name, ((Location) list.getItemAtPosition(0)).getDisplayName());
        list.performItemClick(null, 0, 0);
        Host.settle();
    }

    /** The shown day's front or back page (theme 2). */
    static View page(boolean back) {
        return page(back ? BackPageFragment.class : com.dormeno.semerkandtakvimi.ui.fragment.theme2.FrontPageFragment.class);
    }

    /** The shown day's page of the given class. */
    static View page(Class<? extends Fragment> pageClass) {
        ViewPager pager = CalendarManager.getViewPager();
        // Each page holder fragment carries its pager position in the "PAGE" argument, and only
        // the holder at the pager's current item is searched for a child of pageClass.
        for (Fragment parent : FragmentManager.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (parent.getArguments().getInt("PAGE") != pager.getCurrentItem()) continue;
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (pageClass.isInstance(f)) return f.getView();
            }
        }
        throw new AssertionError("no page");
    }

    static void assertTimes(View front, int placeId, LocalDate day) {
        // The times expected from Answers for that place and day are compared, slot by slot, with
        // the six SalaatTimeView2 views salaat_time_0 to salaat_time_5.
        String[] times = Answers.salaatTimes(placeId, day);
        for (int i = 0; i < 6; i++) {
            SalaatTimeView2 view = front.findViewById(front.getResources().getIdentifier("salaat_time_" + i, "id", front.getContext().getPackageName()));
            assertEquals(times[i], view.getTimeText());
        }
    }

    /** Clicks the item of the popup menu shown last. */
    public static void clickPopup(String title) {
        // The popup shown last on the application holds a ListView of MenuItems, and the item is
        // chosen by its title text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                list.performItemClick(null, i, i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError(title + " not in the popup");
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, checking the view itself
        // before its children in index order, or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Location saveBaku() {
        // Bakü gets id 301 with parent 3. Its salaat times for this year are stored before it is
        // added to the saved places.
        Location baku = new Location();
        baku.setLocationId(301);
        baku.setParentId(3);
        baku.setName("BAKÜ");
        baku.setDisplayName("Bakü");
        baku.setParent("Azerbaycan");
        baku.setType(LocationType.CITY.getString());
        DBManager.addSalaatTimes(CalendarUtility.getYear(), baku);
        LocationManager.addLocation(baku);
        return baku;
    }

    @Test
    public void firstPlaceIsPickedDownloadedAndShown() {
        LocationActivity picker = next(Host.start(MainActivity.class, new Intent()), LocationActivity.class);
        // The picker walks down country, city and district, and each pick shows the next level's
        // list.
        pick(picker, "tür", "Türkiye");
        pick(picker, "istan", "İstanbul");
        picker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // up goes back one list
        Host.settle();
        pick(picker, "istan", "İstanbul");
        pick(picker, "fat", "Fatih");
        // Choosing a district starts DataDownloadService, and running it downloads the data and
        // makes Fatih (1001) the current place.
        runService(DataDownloadService.class);
        assertEquals(1001, LocationManager.getCurrentLocationId());
        MainActivity main = next(picker, MainActivity.class);
        // Back in MainActivity, the front page shows today's times for place 1001.
        assertTimes(page(false), 1001, LocalDate.now());
    }

    @Test
    public void todaysCountdownsPassThePrayerTimeAndStopWithTheirPages() {
        Host.savePlace();
        MainActivity main = Host.start(MainActivity.class, new Intent());
        Fragment back = androidx.fragment.app.FragmentManager.findFragment(page(true));
        // Setting remainingTimeInMillis 1.5 s in the past simulates a tick that arrives late, and
        // the countdown must then move on to a time in the future.
        ReflectionHelpers.setField(back, "remainingTimeInMillis", System.currentTimeMillis() - 1500); // a late tick
        Host.settle();
        assertTrue((long) ReflectionHelpers.getField(back, "remainingTimeInMillis") > System.currentTimeMillis());
        TextView front = page(false).findViewById(R.id.text_remaining_time), backTime = back.getView().findViewById(R.id.text_remaining_time);
        // Replacing the calendar with LocationFragment removes both pages. Both countdown texts
        // must then stay the same across another settle, so their ticking has stopped.
        main.showFragmentWithActionBar(new LocationFragment(), "");
        Host.settle();
        String shown = front.getText() + " " + backTime.getText();
        Host.settle();
        assertEquals(shown, front.getText() + " " + backTime.getText());
    }

    @Test
    public void aSavedPlaceIsRefusedAndALaterOneOpensTheSavedPlaces() {
        Host.savePlace();
        MainActivity main = Host.start(MainActivity.class, new Intent());
        main.showFragmentWithActionBar(new LocationFragment(), "");
        Host.settle();
        // Clearing the started services lets the check below prove that picking the already saved
        // Fatih starts no download.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main.findViewById(R.id.fab).performClick();
        LocationActivity picker = next(main, LocationActivity.class);
        pick(picker, "tür", "Türkiye");
        pick(picker, "İst", "İstanbul");
        pick(picker, "fatih", "Fatih");
        // Picking a saved place shows the exist_location_error message in a dialog instead of
        // adding it.
        assertEquals(main.getString(R.string.exist_location_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        // Üsküdar (1002) is new, so it is downloaded and added second while Fatih stays current.
        // MainActivity then reopens on LocationFragment.
        pick(picker, "usk", "Üsküdar");
        runService(DataDownloadService.class);
        assertEquals(1001, LocationManager.getCurrentLocationId());
        assertEquals(1002, LocationManager.getLocations().get(1).getLocationId());
        main = next(picker, MainActivity.class);
        assertEquals(LocationFragment.class, DrawerTest.shown(main).getClass());
    }

    @Test
    public void daysArePagedAndADateIsOpened() {
        Location place = Host.savePlace();
        int year = CalendarUtility.getYear();
        // With last year's data stored, the pager starts at 1 January of last year.
        DBManager.addSalaatTimes(year - 1, place);
        DBManager.addTexts(year - 1);
        DBManager.addHolyDays(year - 1);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ViewPager pager = CalendarManager.getViewPager();
        int today = pager.getCurrentItem();
        LocalDate now = LocalDate.now();
        // Today's index is last year's length plus today's day of year minus 1. For example, after
        // a 365-day year, 10 January is 365 + 10 - 1 = 374.
        assertEquals(now.minusYears(1).lengthOfYear() + now.getDayOfYear() - 1, today);
        assertEquals(String.format("%02d", now.getDayOfMonth()), ((TextView) page(false).findViewById(R.id.text_day)).getText().toString());
        assertTrue(((TextView) page(false).findViewById(R.id.text_remaining_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        pager.setCurrentItem(today - 1);
        Host.settle();
        // Paging to yesterday leaves CalendarManager's current day id at today's index.
        assertEquals(today, CalendarManager.getCurrentDayId());
        assertTimes(page(false), 1001, now.minusDays(1));
        page(false).findViewById(R.id.image_goto_today).performClick();
        Host.settle();
        assertEquals(today, pager.getCurrentItem());
        page(false).findViewById(R.id.text_day).performClick();
        Host.settle();
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("datePickerDialog");
        // Capping at 365 keeps the target inside last year, when today is 31 December (day 366) of
        // a leap year and last year had 365 days.
        LocalDate target = LocalDate.ofYearDay(year - 1, Math.min(now.getDayOfYear(), 365));
        // The picker takes a zero-based month, so one is subtracted from the 1-based
        // getMonthValue.
        picker.onDayOfMonthSelected(target.getYear(), target.getMonthValue() - 1, target.getDayOfMonth());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        Host.settle();
        // Last year's days occupy indices 0 to its length minus 1, so the target's index is its
        // day of year minus 1.
        assertEquals(target.getDayOfYear() - 1, pager.getCurrentItem());
        assertTimes(page(false), 1001, target);
        // the same day of another year is not today: no countdown on either page
        assertEquals(View.INVISIBLE, page(false).findViewById(R.id.text_remaining_time).getVisibility());
        assertEquals(View.INVISIBLE, page(true).findViewById(R.id.linear_layout_remaining_time).getVisibility());
        // a past year's last days go on into that year's next year
        pager.setCurrentItem(LocalDate.of(year - 1, 12, 28).getDayOfYear() - 1);
        Host.settle();
        page(true).findViewById(R.id.linear_layout_view_more).performClick();
        ViewGroup rows = page(true).findViewById(R.id.linear_layout_salaat_times);
        // From 28 December, row 5 of the expanded list lies past 31 December, so its date ends
        // with the current year.
        assertTrue(((SalaatTimesView) rows.getChildAt(5)).getDate().endsWith(" " + year));
    }

    @Test
    public void thePlacePopupSwitchesTheCurrentPlace() {
        Host.savePlace();
        saveBaku();
        MainActivity main = Host.start(MainActivity.class, new Intent());
        page(false).findViewById(R.id.linear_layout_location).performClick();
        // Cleared so that the next started service asserted below is the one caused by the switch.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        clickPopup("BAKÜ");
        assertEquals(301, LocationManager.getCurrentLocationId());
        // The chosen place becomes current and moves to the first position of the saved places.
        assertEquals(301, LocationManager.getLocations().get(0).getLocationId());
        // Switching places starts a service with NOTIFICATION_ACTION, so the notification is
        // refreshed for Bakü.
        assertEquals(ActionType.NOTIFICATION_ACTION.getString(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertEquals("BAKÜ", ((TextView) page(false).findViewById(R.id.text_location)).getText().toString());
        assertTimes(page(false), 301, LocalDate.now());
        page(false).findViewById(R.id.linear_layout_location).performClick();
        clickPopup(main.getString(R.string.add_location));
        // The popup's add_location item opens LocationActivity.
        assertEquals(LocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDaysBackPageShowsItsDataAndSharesItsText() throws Exception {
        Host.savePlace();
        MainActivity main = Host.start(MainActivity.class, new Intent());
        View back = page(true);
        String text = ((TextView) back.findViewById(R.id.text_front_text)).getText().toString();
        assertTrue(text.length() > 0);
        assertEquals(Answers.hijriDate(LocalDate.now()), ((TextView) back.findViewById(R.id.text_hijri_date)).getText().toString());
        back.findViewById(R.id.linear_layout_view_more).performClick();
        // The expanded back page lists up to six rows, fewer near the year's end. On day 363 of a
        // 365-day year, for example, it lists 2.
        assertEquals(Math.min(6, CalendarUtility.getDayCountOfYear() - CalendarUtility.getDayOfYear()), ((ViewGroup) back.findViewById(R.id.linear_layout_salaat_times)).getChildCount());
        back.findViewById(R.id.image_share_front_text).performClick();
        clickPopup(main.getString(R.string.share_text));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the page text, a blank line, then the app name.
        assertEquals(text + "\n\n" + main.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));
        back.findViewById(R.id.image_share_front_text).performClick();
        clickPopup(main.getString(R.string.share_text_as_image));
        // Each share is a chooser whose EXTRA_INTENT holds the real send intent. The image share
        // keeps its picture Uri in EXTRA_STREAM.
        Uri image = shadowOf(main).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap bitmap = BitmapFactory.decodeStream(main.getContentResolver().openInputStream(image));
        // The picture is rendered from the back page at the page's own width.
        assertEquals(back.getWidth(), bitmap.getWidth());
        SharingUtility.shareImage(main, bitmap, "", ""); // the app's own file, which the chosen app may read
        image = shadowOf(main).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(back.getWidth(), BitmapFactory.decodeStream(main.getContentResolver().openInputStream(image)).getWidth());
        main.findViewById(R.id.image_menu).performClick();
        clickPopup(main.getString(R.string.share_app));
        share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing the app sends its market URL as plain text.
        assertEquals(main.getString(R.string.app_market_url), share.getStringExtra(Intent.EXTRA_TEXT));
        // a salaat name measured with no width bound (as a scrolling parent may do) is one line high as when bound
        MessageView name = back.findViewById(R.id.text_salaat_name_0);
        name.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int height = name.getMeasuredHeight();
        name.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.UNSPECIFIED);
        assertEquals(height, name.getMeasuredHeight());
    }

    /** A finger on a row's drag handle, moved down by the given rows and lifted. */
    static void drag(RecyclerView list, int row, int rows) {
        View handle = list.getChildAt(row).findViewById(R.id.icon_drag_vertical);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The touch point is the center of the handle, given relative to the list, since the
        // events are sent to the list itself.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // Half a row is added to the distance, so a move of one row goes past the next row's
        // midpoint, which swapping needs.
        float dy = (rows + 0.5f) * list.getChildAt(row).getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves in ten steps 20 ms apart, idling the main looper between them so that
        // the list can react to each move before the next.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        Host.settle();
    }

    @Test
    public void savedPlacesAreReorderedAndDeleted() {
        Host.savePlace();
        saveBaku();
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ((ListView) main.findViewById(R.id.list_drawer)).performItemClick(null, 1, 1);
        Host.settle();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals("İSTANBUL / Fatih", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Dragging Fatih below Bakü puts Bakü first and makes it the current place, which again
        // refreshes the notification.
        drag(list, 0, 1);
        assertEquals(301, LocationManager.getLocations().get(0).getLocationId());
        assertEquals(301, LocationManager.getCurrentLocationId());
        assertEquals(ActionType.NOTIFICATION_ACTION.getString(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // After the drag, row 1 is Fatih. Its icon asks for deletion, and confirming removes the
        // place and its data for this year.
        list.getChildAt(1).findViewById(R.id.icon).performClick();
        Host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(1, LocationManager.getLocationCount());
        assertEquals(false, DataProvider.hasData(CalendarUtility.getYear(), 1001));
        Dialog before = ShadowDialog.getLatestDialog();
        // The icon of the only place left opens no new dialog, so the latest dialog stays the same
        // object.
        list.getChildAt(0).findViewById(R.id.icon).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** A list a row high: its rows are reused while it scrolls, and a row moves beyond the first rows made. */
    @Test
    @Config(qualifiers = "w96dp-h100dp")
    public void aShortListsReusedRowsShowTheirOwnIconAndMove() {
        Host.savePlace();
        // Four more places, 302 to 305, give five rows with Fatih first, more than the 100dp-high
        // screen can show at once.
        for (int id = 302; id < 306; id++) {
            Location place = new Location();
            place.setLocationId(id);
            place.setParent("Azerbaycan");
            place.setDisplayName("Yer " + id);
            LocationManager.addLocation(place);
        }
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ((ListView) main.findViewById(R.id.list_drawer)).performItemClick(null, 1, 1);
        Host.settle();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Scrolling 190 px down brings the last place into view in a row reused from those
        // scrolled off.
        list.scrollBy(0, 190);
        Host.settle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("AZERBAYCAN / Yer 305", ((TextView) last.findViewById(R.id.text)).getText().toString());
        // A place that is not current shows a gray circle, read from the GradientDrawable's color.
        assertEquals(Color.GRAY, ((GradientDrawable) ((ImageView) last.findViewById(R.id.icon)).getDrawable()).getColor().getDefaultColor());
        ((LocationsArrayAdapter) list.getAdapter()).onItemMove(3, 4); // as a drag of the top row down one row calls it
        // Moving index 3 to 4 swaps 304 and 305, so 304 ends at index 4.
        assertEquals(304, LocationManager.getLocations().get(4).getLocationId());
    }

    @Test
    public void themeOneShowsTheSameDay() {
        // Theme 1 makes MainActivity show the theme1 CalendarFragment, whose front page uses
        // salaatTimeView0 to salaatTimeView5 and tvFrontText.
        PreferenceManager.setApplicationTheme(1);
        Host.savePlace();
        MainActivity main = Host.start(MainActivity.class, new Intent());
        assertEquals(com.dormeno.semerkandtakvimi.ui.fragment.theme1.CalendarFragment.class, DrawerTest.shown(main).getClass());
        View front = page(com.dormeno.semerkandtakvimi.ui.fragment.theme1.FrontPageFragment.class);
        String[] times = Answers.salaatTimes(1001, LocalDate.now());
        for (int i = 0; i < 6; i++) {
            SalaatTimeView view = front.findViewById(main.getResources().getIdentifier("salaatTimeView" + i, "id", main.getPackageName()));
            assertEquals(times[i], view.getTimeText());
        }
        // The front text must equal today's stored front page text for this year.
        assertEquals(DataProvider.getText(CalendarUtility.getYear(), CalendarUtility.getDayOfYear()).getFrontPageText(),
                ((TextView) front.findViewById(R.id.tvFrontText)).getText().toString());
    }
}
