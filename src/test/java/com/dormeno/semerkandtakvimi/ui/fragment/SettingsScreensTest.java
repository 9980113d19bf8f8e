/*
 * Drives MainActivity's settings screen under Robolectric and checks what each preference click
 * stores and what it starts: services, alarms, window flags, dialogs, fragments and files. Each
 * test saves a place through Host and calls open(14). It then clicks preferences by key with
 * click(), which settles afterwards. Started services are read from the shadow Application queue,
 * which nextService() drains. Alarms are read from the shadow AlarmManager, which hasCumaAlarm()
 * scans. Robolectric shadows supply the dialogs, activity results and permissions that the tests
 * read or feed back.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static com.dormeno.semerkandtakvimi.ui.fragment.DayListsTest.drawer;
import static com.dormeno.semerkandtakvimi.ui.fragment.DayListsTest.open;
import static com.dormeno.semerkandtakvimi.ui.fragment.DayListsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.UserAlarmTonesAdapter;
import com.dormeno.semerkandtakvimi.constant.ActionType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.manager.AlarmTonesManager;
import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.view.ReminderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Issue 10: the settings screen and what its preferences start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The Robolectric Application of the current test; the helpers here and ToolScreensTest read
     * their shadows from it.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void click(MainActivity activity, String key) {
        // The fragment that DayListsTest.fragment returns must be a PreferenceFragmentCompat, or
        // the cast throws; a key it does not hold gives a null preference and a
        // NullPointerException on the click.
        Preference preference = ((PreferenceFragmentCompat) DayListsTest.fragment(activity)).findPreference(key);
        preference.performClick();
        // Settling after every click lets callers assert right away on what the click started.
        Host.settle();
    }

    /**
     * Drains the queue of started services and returns the latest one, or null when none was
     * started; each call therefore also discards older entries, and a later call sees only
     * services started after it.
     */
    static Intent nextService() {
        Intent intent, last = null;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) last = intent;
        return last;
    }

    /**
     * True when any alarm scheduled on the shadow AlarmManager has a PendingIntent whose saved
     * Intent carries the CUMA_ALARM action; with no alarms it is false.
     */
    static boolean hasCumaAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Calling equals on the constant keeps an Intent with no action from throwing.
            if (CalendarAlarmManager.CUMA_ALARM.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return true;
        }
        return false;
    }

    @Test
    public void switchesStoreTheirValueAndRedoWhatTheyRuleOver() {
        // the host's part: one App per test run, while CalendarAlarmManager keeps the first run's context
        ReflectionHelpers.setStaticField(CalendarAlarmManager.class, "context", app());
        // Stores salaat times for the coming year as well, for whatever Host.savePlace() returns.
        DBManager.addSalaatTimes(CalendarUtility.getYear() + 1, Host.savePlace());
        MainActivity activity = open(14);
        // Empties the started-service queue first, so the nextService() after the click returns
        // the Intent that this click started.
        nextService();
        click(activity, "IS_12_HOUR");
        assertTrue(PreferenceManager.is12Hour());
        Intent intent = nextService();
        assertEquals(ActionType.NOTIFICATION_ACTION.getString(), intent.getAction());
        // The Intent the switch started is replayed into a built CalendarService; startCommand(0,
        // 1) runs it with flags 0 and start id 1, so its foreground notification is built after
        // the switch was stored.
        ServiceController<CalendarService> service = Robolectric.buildService(CalendarService.class, intent).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so its TextViews
        // can be read.
        View view = notification.contentView.apply(activity, new FrameLayout(activity));
        String aksam = ((TextView) view.findViewById(R.id.textview_salaat_time_4)).getText().toString();
        assertEquals(CalendarUtility.getAmFormat(DataProvider.getSalaatTime().Aksam), aksam);
        // The hour is read from the first two characters: a time starting "06" gives 6 and passes,
        // while a 24-hour "18" would fail; a one-digit hour such as "6:" would make parseInt
        // throw.
        assertTrue(Integer.parseInt(aksam.substring(0, 2)) < 12);

        // As with the 12-hour switch, this click must start the notification action again.
        click(activity, "FIX_MAGHRIB_TIME");
        assertEquals(ActionType.NOTIFICATION_ACTION.getString(), nextService().getAction());

        // Turning silent mode on for Cuma stores the value, schedules the CUMA_ALARM and asks for
        // notification policy access; the second click must undo both the value and the alarm.
        click(activity, "IS_SILENT_MODE_ON_CUMA");
        assertTrue(PreferenceManager.isSilentModeOnCuma());
        assertTrue(hasCumaAlarm());
        assertEquals("android.permission.ACCESS_NOTIFICATION_POLICY", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        click(activity, "IS_SILENT_MODE_ON_CUMA");
        assertFalse(PreferenceManager.isSilentModeOnCuma());
        assertFalse(hasCumaAlarm());

        click(activity, "SCREEN_LIGHT_ALWAYS_ON");
        // The bit is masked out because other window flags may also be set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Starting from "9" means the assert of "0" below cannot pass on the old stored value.
        PreferenceManager.setShareBackgroundImageId("9");
        click(activity, "SHARE_BACKGROUND_IMAGE_ID");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The custom view's first child holds the rows; the first row's first item is clicked,
        // then the positive button saves it.
        ViewGroup backgrounds = (ViewGroup) ((ViewGroup) chooser.findViewById(R.id.custom)).getChildAt(0);
        ((ViewGroup) backgrounds.getChildAt(0)).getChildAt(0).performClick();
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("0", PreferenceManager.getShareBackgroundImageId());
        click(activity, "ALARM_TONES");
        // No purchase date is set in this test, so the tones click must open a dialog holding
        // openSubscription; only dialogs still showing count, since the chooser above is also in
        // the shown list.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.openSubscription) != null));
        click(activity, "MY_ACCOUNT");
        assertTrue(DayListsTest.fragment(activity) instanceof UserAuthenticationFragment);
    }

    /**
     * Picks category 1 and its second image and checks what is stored and drawn; it then reopens
     * the list to check the radio state and the user and default options.
     */
    @Test
    public void aChosenBackgroundIsSavedAndShownByTheCalendar() {
        Host.savePlace();
        MainActivity activity = open(14);
        // Stores a purchase ending 86400000 ms (24 hours) from now, before the click below.
        PreferenceManager.setPurchaseExpireDate(System.currentTimeMillis() + 86400000L);
        click(activity, "BACKGROUND_IMAGE");
        ListView categories = shown(activity).findViewById(R.id.list_view);
        // Three categories are listed and, with none stored yet, the default radio starts checked.
        assertEquals(3, categories.getAdapter().getCount());
        assertTrue(((RadioButton) shown(activity).findViewById(R.id.defaultRadio)).isChecked());
        // performItemClick with a null view selects the row at position 1, id 1, as a tap would.
        categories.performItemClick(null, 1, 1);
        Host.settle();
        RecyclerView images = shown(activity).findViewById(R.id.recycler_view);
        images.getChildAt(1).findViewById(R.id.drawee).performClick();
        Host.settle();
        assertEquals("mosques", PreferenceManager.getBackgroundCategory());
        assertEquals("/assets/backgrounds/mosques/suleymaniye.jpg", PreferenceManager.getBackgroundImage());
        // The choice is also written to background.jpg in the files dir; a nonempty file shows
        // that it was written.
        assertTrue(new File(activity.getFilesDir(), "background.jpg").length() > 0);
        // After the pick the settings fragment is on top again, so one back press reaches the
        // calendar.
        assertTrue(DayListsTest.fragment(activity) instanceof SettingsFragment);
        activity.onBackPressed();
        Host.settle();
        Drawable shownImage = ((ImageView) shown(activity).findViewById(R.id.image_background)).getDrawable();
        assertTrue(shownImage instanceof BitmapDrawable);
        // The calendar's background must be a decoded bitmap 360 px wide.
        assertEquals(360, shownImage.getIntrinsicWidth());

        click(drawer(activity, 14), "BACKGROUND_IMAGE");
        categories = shown(activity).findViewById(R.id.list_view);
        // getView with a null convertView builds a fresh row for position 1, whose radio must show
        // the stored category as checked.
        assertTrue(((RadioButton) categories.getAdapter().getView(1, null, categories).findViewById(R.id.radio)).isChecked());
        shown(activity).findViewById(R.id.userRadioLayout).performClick();
        Host.settle();
        // The user option opens UserBackgroundImageFragment; the back press returns to the
        // category list.
        assertTrue(DayListsTest.fragment(activity) instanceof UserBackgroundImageFragment);
        activity.onBackPressed();
        Host.settle();
        shown(activity).findViewById(R.id.defaultRadioLayout).performClick();
        Host.settle();
        // The default option clears both the stored category and the stored image.
        assertNull(PreferenceManager.getBackgroundCategory());
        assertNull(PreferenceManager.getBackgroundImage());
    }

    /**
     * Builds a BackgroundImageFragment from only the arguments of the one on screen and checks
     * that it lists as many images, so its category must come from those arguments.
     */
    @Test
    public void theImageListRecreatedFromItsStateShowsItsCategory() {
        Host.savePlace();
        MainActivity activity = open(14);
        click(activity, "BACKGROUND_IMAGE");
        ((ListView) shown(activity).findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Host.settle();
        int images = ((RecyclerView) shown(activity).findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        BackgroundImageFragment restored = new BackgroundImageFragment();
        restored.setArguments(DayListsTest.fragment(activity).getArguments());
        // commitNow runs the replace at once, so restored.getView() is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, restored).commitNow();
        assertEquals(images, ((RecyclerView) restored.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Adds a tone picked from the file system and plays and stops it. It then sends the user to
     * app settings after a refused permission and checks the reminder's sound list. Finally it
     * removes the tone.
     */
    @Test
    public void anAlarmToneIsAddedPlayedAndRemoved() throws Exception {
        Host.savePlace();
        MainActivity activity = open(14);
        PreferenceManager.setPurchaseExpireDate(System.currentTimeMillis() + 86400000L);
        click(activity, "ALARM_TONES");
        View screen = shown(activity);
        // The permission is granted before the click, which must then start the picker checked
        // below.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.chooseFromResources).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        // A three-byte ezan.wav written to the cache dir is returned as the picked file's Uri.
        File tone = new File(activity.getCacheDir(), "ezan.wav");
        Files.write(tone.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tone)));
        Host.settle();
        RecyclerView tones = screen.findViewById(R.id.userTonesList);
        // The returned file shows up as one user tone, titled by its file name.
        assertEquals(1, tones.getAdapter().getItemCount());
        assertEquals("ezan.wav", ((TextView) tones.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Play sets the adapter's playing position to the row, 0; a second click stops it, giving
        // -1.
        tones.getChildAt(0).findViewById(R.id.play).performClick();
        Host.settle();
        assertEquals(0, (int) ((UserAlarmTonesAdapter) tones.getAdapter()).getPlayingPosition());
        tones.getChildAt(0).findViewById(R.id.play).performClick();
        Host.settle();
        assertEquals(-1, (int) ((UserAlarmTonesAdapter) tones.getAdapter()).getPlayingPosition());
        // refused for good: the dialog's Allow opens the app's settings
        DayListsTest.fragment(activity).onRequestPermissionsResult(11000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        // Request code 11000 with a denial is passed to the fragment directly; accepting the
        // dialog it shows must start the application-details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Overlay drawing is allowed before the reminder switch is turned on.
        ShadowSettings.setCanDrawOverlays(true);
        // find returns the first ReminderView in the screen at drawer position 2.
        ReminderView reminder = find(shown(drawer(activity, 2)), ReminderView.class);
        ((CompoundButton) reminder.findViewById(R.id.switchcombat)).setChecked(true);
        reminder.findViewById(R.id.image_sound).performClick();
        // The sound dialog's custom view nests the list two ViewGroups deep; the added user tone
        // must be its last entry.
        ViewGroup sounds = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        sounds = (ViewGroup) sounds.getChildAt(0);
        assertEquals("ezan.wav", ((TextView) sounds.getChildAt(sounds.getChildCount() - 1)).getText().toString());

        // Back in the tones screen through the drawer, removing the row must empty the list, show
        // noResultLayout and leave AlarmTonesManager with no user tones.
        click(drawer(activity, 14), "ALARM_TONES");
        tones = shown(activity).findViewById(R.id.userTonesList);
        tones.getChildAt(0).findViewById(R.id.remove).performClick();
        Host.settle();
        assertEquals(0, tones.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shown(activity).findViewById(R.id.noResultLayout).getVisibility());
        assertTrue(AlarmTonesManager.getUserAlarmTones().isEmpty());
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * instance of type, or null when there is none; for a view that is not a ViewGroup the loop
     * ends at once.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
