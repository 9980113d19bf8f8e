/*
 * Robolectric tests of what MainActivity shows first. With a saved place, every drawer position is
 * clicked in turn and the fragment in frame_layout is checked against SCREENS, or a new dialog is
 * expected where SCREENS has null. With no active network and no saved place, a dialog asks the
 * user to check the connection and no other activity is started.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.ui.fragment.AboutFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.ArchiveFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.CompassFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.ContactFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.CustomEBookDetailFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.EbooksFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.HatimFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.HolyDayFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.LikedConciseWordFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.LocationFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.MonthlySalaatTimesFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.QazaFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.SettingsFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.SubscriptionFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.theme2.CalendarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's start: with a saved place the calendar and each drawer entry's screen; with none and offline, a retry. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Drawer entries 0 to 17 (Kuran Elifba opens its first book); null where the entry first asks in a dialog (Quran and Delailul Hayrat pages missing). */
    static final Class<?>[] SCREENS = {CalendarFragment.class, LocationFragment.class, RemindersFragment.class,
            CompassFragment.class, null, HatimFragment.class, CustomEBookDetailFragment.class, null, EbooksFragment.class,
            HolyDayFragment.class, MonthlySalaatTimesFragment.class, QazaFragment.class, LikedConciseWordFragment.class,
            ArchiveFragment.class, SettingsFragment.class, AboutFragment.class, ContactFragment.class, SubscriptionFragment.class};

    @Test
    public void eachDrawerEntryShowsItsScreen() {
        // The compass feature is reported as present so that entry 3 opens CompassFragment.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        Host.savePlace();
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        assertEquals(CalendarFragment.class, shown(activity).getClass());
        ListView drawer = activity.findViewById(R.id.list_drawer);
        // Positions are clicked from the last entry down to 0, each on the activity left by the
        // entry before.
        for (int position = SCREENS.length - 1; position >= 0; position--) {
            // The latest dialog is recorded before the click, so a null entry passes only if the
            // click opens a different dialog, not one left by an earlier entry.
            Dialog before = ShadowDialog.getLatestDialog();
            drawer.performItemClick(null, position, position);
            Host.settle();
            if (SCREENS[position] == null) {
                assertNotNull("entry " + position + " asks", ShadowDialog.getLatestDialog());
                // Reference comparison: the latest dialog must be a new object, not the one that
                // was latest before the click.
                assertEquals("entry " + position + " asks", true, ShadowDialog.getLatestDialog() != before);
            } else {
                assertEquals("entry " + position, SCREENS[position], shown(activity).getClass());
            }
        }
    }

    @Test
    public void aFirstStartWithoutConnectionAsksToTryAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info makes the device look offline to the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_internet_connection), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Offline, the dialog replaces the move to another activity, so none is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The fragment MainActivity currently shows in frame_layout; PlacesTest uses it too.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }
}
