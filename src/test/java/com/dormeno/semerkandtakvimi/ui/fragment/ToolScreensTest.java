/*
 * Checks three screens reached from MainActivity's drawer with a saved place: about and contact,
 * the qaza tracker and the compass. Tests first set up the shadows they need, such as network,
 * operator, sensors, location and permissions. They then call DayListsTest.open at a drawer
 * position and click views or send sensor events. Finally they read back the started Intents,
 * toasts, shown views and the rows QazaManager returns. qazas() rereads the "salaat" qazas at each
 * assert, so the checks see what was saved, not only what the views show.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static com.dormeno.semerkandtakvimi.ui.fragment.DayListsTest.drawer;
import static com.dormeno.semerkandtakvimi.ui.fragment.DayListsTest.fragment;
import static com.dormeno.semerkandtakvimi.ui.fragment.DayListsTest.open;
import static com.dormeno.semerkandtakvimi.ui.fragment.DayListsTest.shown;
import static com.dormeno.semerkandtakvimi.ui.fragment.SettingsScreensTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Qaza;
import com.dormeno.semerkandtakvimi.manager.QazaManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.util.List;

/** Issue 10: about and contact, the qaza tracker and the compass, from the drawer with a saved place. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Test
    public void aboutListsTheNotesAndMailsTheDeviceAndPlaces() {
        Host.savePlace();
        MainActivity activity = open(15);
        View about = shown(activity);
        LinearLayout notes = about.findViewById(R.id.layout_release_notes);
        // The first release-note row starts with the version header; 5 + 4 rows are expected in
        // all.
        assertEquals("Version 1.9.8 | Sürüm Notları", ((TextView) ((LinearLayout) notes.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(5 + 4, notes.getChildCount());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo is made active; its type name is set by reflection because
        // the mail text prints it as the connection type.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Turkcell");
        // view_4 starts a chooser; the mail Intent sits in EXTRA_INTENT, and the scheme-specific
        // part of its data is the support address.
        about.findViewById(R.id.view_4).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.support_email), mail.getData().getSchemeSpecificPart());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must name the operator and the connection type, and the place as "FATİH
        // (1001)".
        assertTrue(text, text.contains("Operatör: Turkcell\nBağlantı Türü: WIFI\n") && text.contains("Konum: FATİH (1001)"));
        // With no active network, the connection type must read "Bağlantı Yok".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        about.findViewById(R.id.view_4).performClick();
        text = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Bağlantı Türü: Bağlantı Yok\n"));
        // view_2 shares the market URL through a chooser.
        about.findViewById(R.id.view_2).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_market_url), share.getStringExtra(Intent.EXTRA_TEXT));
        // checkActivities(true) makes startActivity fail when no activity resolves the Intent, so
        // view_3 must end in the market_error toast; it is switched off again afterwards.
        shadowOf(activity.getApplication()).checkActivities(true);
        about.findViewById(R.id.view_3).performClick();
        assertEquals(activity.getString(R.string.market_error), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        // The contact screen at drawer position 16 starts its mail Intent directly, with no
        // chooser around it.
        shown(drawer(activity, 16)).findViewById(R.id.contact_mail).performClick();
        assertEquals(activity.getString(R.string.support_email), shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    /**
     * Rows of the qaza group "salaat"; index 0 is subuh, and qaza_view_4 shows index 3.
     */
    static List<Qaza> qazas() {
        return QazaManager.getQazas("salaat");
    }

    @Test
    public void qazaCountsAndCalculatedGoalsAreSaved() {
        Host.savePlace();
        MainActivity activity = open(11);
        View tracker = shown(activity);
        View subuh = tracker.findViewById(R.id.qaza_view_1);
        // Two plus clicks and one minus click on subuh leave count 2 and goal 3; the footer plus
        // adds 1 to the count at index 5.
        subuh.findViewById(R.id.image_plus).performClick();
        subuh.findViewById(R.id.image_plus).performClick();
        subuh.findViewById(R.id.image_minus).performClick();
        tracker.findViewById(R.id.footer_image_plus).performClick();
        assertEquals("subuh", qazas().get(0).getName());
        assertEquals(2, qazas().get(0).getCount());
        assertEquals(3, qazas().get(0).getGoal());
        assertEquals(1, qazas().get(5).getCount());
        assertEquals("2", ((TextView) subuh.findViewById(R.id.text_count)).getText().toString());
        tracker.findViewById(R.id.btnSettings).performClick();
        // The popup menu is reached through the fragment's settingsMenu field and its mMenu, so
        // item_2 can run without the menu being shown; afterwards subuh's goal and index 5's count
        // must add up to 0.
        MenuBuilder menu = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment(activity), "settingsMenu"), "mMenu");
        menu.performIdentifierAction(R.id.item_2, 0);
        Host.settle();
        assertEquals(0, qazas().get(0).getGoal() + qazas().get(5).getCount());

        shown(activity).findViewById(R.id.btnCalc).performClick();
        Host.settle();
        View calculating = shown(activity);
        calculating.findViewById(R.id.btn_transfer_1).performClick();
        // Transferring with no amount entered shows the toast that asks for a goal.
        assertEquals("Kaza namazı hedefi belirlemelisiniz!", ShadowToast.getTextOfLatestToast());
        View all = calculating.findViewById(R.id.qaza_view_all);
        ((TextView) all.findViewById(R.id.text_year_count)).setText("1");
        ((TextView) all.findViewById(R.id.text_month_count)).setText("2");
        ((TextView) all.findViewById(R.id.text_day_count)).setText("3");
        // 1 year, 2 months and 3 days give 431; the count is updated by setText alone, with no
        // settle in between.
        assertEquals("431", ((TextView) all.findViewById(R.id.text_qaza_count)).getText().toString());
        calculating.findViewById(R.id.btn_transfer_1).performClick();
        Host.settle();
        assertTrue(fragment(activity) instanceof QazaFragment);
        // The transfer returns to QazaFragment with 431 as the goal at index 3, shown in
        // qaza_view_4.
        assertEquals(431, qazas().get(3).getGoal());
        assertEquals("431", ((TextView) shown(activity).findViewById(R.id.qaza_view_4).findViewById(R.id.text_count)).getText().toString());

        shown(activity).findViewById(R.id.btnCalc).performClick();
        Host.settle();
        // On the witr row the switch is clicked and 10 days are entered; transfer 2 must give
        // index 5 a goal of 441 while index 4 keeps 431.
        View witr = shown(activity).findViewById(R.id.qaza_view_5);
        ((TextView) witr.findViewById(R.id.switch_qaza)).performClick();
        ((TextView) witr.findViewById(R.id.text_day_count)).setText("10");
        shown(activity).findViewById(R.id.btn_transfer_2).performClick();
        Host.settle();
        assertEquals(441, qazas().get(5).getGoal());
        assertEquals(431, qazas().get(4).getGoal());
    }

    @Test
    public void compassShowsTheQiblaBearingAndDistance() {
        Host.savePlace();
        // A compass feature, an accelerometer, a magnetic sensor and a GPS fix at 41.0186, 28.9497
        // are all set up before the activity opens.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fatih = new Location(LocationManager.GPS_PROVIDER);
        fatih.setLatitude(41.0186);
        fatih.setLongitude(28.9497);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fatih);

        MainActivity activity = open(3);
        // Opening at position 3 asks for fine location first; after the grant, the drawer moves
        // away and back to 3 so the compass starts with the permission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        drawer(drawer(activity, 0), 3);
        assertTrue(fragment(activity) instanceof CompassFragment);
        // An accelerometer reading of 9.8 on z only, as for a device lying flat, is sent before
        // the views are read.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).build());
        View compass = shown(activity);
        // the great-circle initial bearing from Fatih to the Kaaba is 151.57°, the distance about 2400 km
        assertEquals(new DecimalFormat("#0.0").format(151.6) + "\u00B0", ((TextView) compass.findViewById(R.id.angle)).getText().toString());
        // The arrow is rotated by the unrounded bearing, within 0.01.
        assertEquals(151.57f, compass.findViewById(R.id.arrow).getRotation(), 0.01f);
        String distance = ((TextView) compass.findViewById(R.id.distance)).getText().toString();
        // The distance has one digit after a comma, for example "2401,3 km".
        assertTrue(distance, distance.matches("240\\d,\\d km"));
    }
}
