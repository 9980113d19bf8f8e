/*
 * Robolectric tests that drive AlarmReceiver through the shadow alarm manager. A test saves a
 * place and starts MainActivity so that alarms get scheduled. It then fires the scheduled alarm
 * whose intent carries a given action, and checks the ReminderActivity that starts, the media
 * player, the vibrator, the ringer mode and the alarm scheduled next. The fields hold the
 * application, its AudioManager and each MediaPlayer created during a test, which device()
 * collects through a create listener. The helpers fire and scheduled match alarms only by their
 * intent's action, and a null action stands for an alarm whose intent has none.
 */
package com.dormeno.semerkandtakvimi.receiver;

import static com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragmentTest.alarms;
import static com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragmentTest.savePlaceWithFixedTomorrow;
import static com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragmentTest.tomorrowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.ConciseWord;
import com.dormeno.semerkandtakvimi.data.Days;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.ui.activity.ReminderActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The alarms AlarmReceiver gets: a reminder (its screen, sound, silence) and the Cuma alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    final Application app = RuntimeEnvironment.getApplication();
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test. A
     * test reads its last entry as the player of the screen just opened, and an empty list means
     * no sound was started.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void device() {
        // the device's media: every sound plays for a minute; each player the app creates is kept
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Android requires notification policy access before an app may move the ringer into
        // silent mode, and the silencing tests below assert on the ringer mode.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    /**
     * Reminders are found by their Name column, which holds these resource strings, so a test
     * names a reminder by its string id.
     */
    static String name(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Reminder reminder(int nameId) {
        // executeSingle yields one matching row. The callers call getId() on the result straight
        // away, so the reminder must exist in the saved data.
        return new Select().from(Reminder.class).where("Name=?", name(nameId)).executeSingle();
    }

    /** Lets the scheduled alarm whose intent has the action go off. */
    static ScheduledAlarm fire(String action) throws Exception {
        // The alarm is looked up before it fires, so the returned object is the one that went off
        // even if the receiver then schedules a replacement with the same action.
        ScheduledAlarm alarm = scheduled(action);
        alarms().fireAlarm(alarm);
        Host.settle();
        return alarm;
    }

    /**
     * Returns the first scheduled alarm whose saved intent has the action, or null if none
     * matches.
     */
    static ScheduledAlarm scheduled(String action) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The null branch compares with == so that equals is never called on a null action. A
            // null argument therefore matches only intents that have no action at all.
            if (action == null ? shadowOf(alarm.operation).getSavedIntent().getAction() == null
                    : action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /** The reminder screen an alarm would open, for the reminder named (not an azan one: its crescents loop under Robolectric's idling while no sound ends). */
    ReminderActivity openScreen(int nameId) {
        // The id is passed as an int extra under "reminderId", the same key and type the
        // receiver's intent is checked for in the first test.
        return Host.start(ReminderActivity.class, new Intent(app, ReminderActivity.class).putExtra("reminderId", reminder(nameId).getId().intValue()));
    }

    @Test
    public void firingTheReminderAlarmOpensItsScreenWithSoundAndSetsTheNextOne() throws Exception {
        // Per the assertions below, the fixed tomorrow puts the before-fajr reminder's next alarm
        // at 04:00 tomorrow.
        savePlaceWithFixedTomorrow();
        Host.start(MainActivity.class, new Intent());
        fire("Reminder");

        // The activity AlarmReceiver started is taken from the application's queue of started
        // activities and then launched by hand, as the system would.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(reminder(R.string.before_fajr).getId().intValue(), opened.getIntExtra("reminderId", 0));
        // After firing, a new Reminder alarm must be scheduled for tomorrowAt(4, 0), the next
        // before-fajr reminder.
        assertEquals(tomorrowAt(4, 0), scheduled("Reminder").triggerAtTime);
        // Whatever wake lock the receiver took must have been released by the time the broadcast
        // has settled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        ReminderActivity screen = Host.start(ReminderActivity.class, opened);
        String shown = ((TextView) screen.findViewById(R.id.textview_name)).getText().toString();
        // The name is shown upper-cased and followed by a line break, so the check uses startsWith
        // and leaves the rest of the text free.
        assertTrue(shown, shown.startsWith(name(R.string.before_fajr).toUpperCase() + "\n"));
        assertFalse(((TextView) screen.findViewById(R.id.textview_text)).getText().toString().isEmpty());
        // The like button stays hidden in this case; the next test shows one condition under which
        // it is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.like).getVisibility());
        // the device says "prepared" after create(); the player starts then
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(R.raw.ringtone1, shadowOf(player).getSourceResId());
        // Until the prepared listener runs, the player is not playing; invoking it stands in for
        // the device finishing preparation.
        shadowOf(player).invokePreparedListener();
        assertTrue(player.isPlaying());

        // Pressing volume down is consumed by the screen (onKeyDown returns true) and releases the
        // player, which the shadow reports as State.END.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // REMINDER_SCREEN_DISPLAY_TIME is 5 minutes: it closes itself at the fifth minute's tick
        for (int minute = 1; minute <= 5; minute++) {
            // The check comes before each tick, so the screen must still be open after ticks one
            // to four and be finishing only after the fifth.
            assertFalse(screen.isFinishing());
            // The screen counts minutes through ACTION_TIME_TICK broadcasts, so each broadcast
            // here advances it by one minute.
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            Host.settle();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoSayingTheLikeButtonHidesAndBackRestoresTheVolume() {
        savePlaceWithFixedTomorrow();
        // With every ConciseWord row deleted there is no saying to show, and the like button must
        // be hidden even though a subscription is active.
        new Delete().from(ConciseWord.class).execute();
        // 86400000 ms is 24 hours, so the purchase counts as unexpired for a day from now.
        PreferenceManager.setPurchaseExpireDate(System.currentTimeMillis() + 86400000L);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<ReminderActivity> screen = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(app, ReminderActivity.class).putExtra("reminderId", reminder(R.string.before_zuhr).getId().intValue())).setup();
        assertEquals(View.GONE, screen.get().findViewById(R.id.like).getVisibility());
        // While the screen is open the music stream is raised from 3 to 12. Leaving the screen
        // with back and then destroying it must put it back to 3.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theRingerModeAndPlaySoundsAlwaysDecideSoundAndVibration() {
        savePlaceWithFixedTomorrow();
        // Every reminder gets HasVibration=1, so vibration is decided only by the ringer mode and
        // the sound settings tried below.
        new Update(Reminder.class).set("HasVibration=1").execute();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        openScreen(R.string.before_zuhr);
        // In silent mode, with PLAY_SOUNDS_ALWAYS unset, no player is created and nothing
        // vibrates.
        assertTrue(players.isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());

        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PLAY_SOUNDS_ALWAYS", true).commit();
        openScreen(R.string.before_zuhr);
        // PLAY_SOUNDS_ALWAYS set to true makes the reminder play ringtone1 even while the ringer
        // is still silent.
        assertEquals(R.raw.ringtone1, shadowOf(players.get(0)).getSourceResId());

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        new Update(Reminder.class).set("HasSound=0").execute();
        openScreen(R.string.before_zuhr);
        // players is never cleared, so a size still at 1 means this screen created no player once
        // HasSound is 0.
        assertEquals(1, players.size());
        assertFalse(shadowOf(vibrator).isVibrating());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        openScreen(R.string.before_zuhr);
        // In normal ringer mode with sound off, the reminder vibrates and still adds no player.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1, players.size());
    }

    @Test
    public void aSalaatTimeReminderSilencesThePhoneUntilTheRingerAlarmRestoresIt() throws Exception {
        savePlaceWithFixedTomorrow();
        PreferenceManager.setIsSilentModeOnSalaatTimes(true);
        // Every reminder but the Zuhr azan one is switched off, so the only Reminder alarm that
        // MainActivity schedules belongs to that reminder.
        new Update(Reminder.class).set("IsActive=0").where("Name<>?", name(R.string.zuhr_azan)).execute();
        Host.start(MainActivity.class, new Intent());
        long firedAt = System.currentTimeMillis();
        fire("Reminder");

        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // SILENT_MODE_TIME is 15 minutes; the restoring alarm is RingerModeReceiver's (no action)
        assertTrue(Math.abs(scheduled(null).triggerAtTime - firedAt - 15 * 60 * 1000) < 10000);
        fire(null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // a "before" reminder does not silence; SILENT_MODE_TYPE 1 silences to vibration
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SILENT_MODE_TYPE", "1").commit();
        new Update(Reminder.class).set("IsActive=1").where("Name=?", name(R.string.before_zuhr)).execute();
        // This broadcast goes straight to AlarmReceiver with a reminder id, without the alarm
        // manager, so a chosen reminder can be delivered at once.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("Reminder").putExtra("reminderId", reminder(R.string.before_zuhr).getId().intValue()));
        Host.settle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("Reminder").putExtra("reminderId", reminder(R.string.zuhr_azan).getId().intValue()));
        Host.settle();
        // With SILENT_MODE_TYPE "1", the azan reminder sets the ringer to vibrate instead of
        // silent.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void theCumaSwitchArmsTheAlarmBeforeFridaysNoonAndItSilencesEachFridayOnce() throws Exception {
        savePlaceWithFixedTomorrow();
        Calendar friday = CalendarUtility.getNextFriday();
        // Friday's stored times are replaced with fixed ones, so the alarm time asserted below
        // does not depend on the downloaded data.
        new Delete().from(SalaatTime.class).where("Year=? and DayOfYear=?", friday.get(Calendar.YEAR), friday.get(Calendar.DAY_OF_YEAR)).execute();
        Days.save(friday, "05:00", "06:30", "13:00", "16:00", "19:00", "20:30");
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        // with the switch off, a place switch arms no Cuma alarm
        LocationManager.setCurrentLocationId(LocationManager.getCurrentLocationId());
        assertNull(scheduled("Cuma Alarm"));
        ((ListView) activity.findViewById(R.id.list_drawer)).performItemClick(null, 14, 14);
        Host.settle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        ((Preference) settings.findPreference("IS_SILENT_MODE_ON_CUMA")).performClick();
        Host.settle();

        assertTrue(PreferenceManager.isSilentModeOnCuma());
        friday.set(Calendar.HOUR_OF_DAY, 12);
        friday.set(Calendar.MINUTE, 45);
        friday.set(Calendar.SECOND, 0);
        friday.set(Calendar.MILLISECOND, 0);
        // The third saved time on Friday is 13:00, and the alarm is due 15 minutes earlier, at
        // 12:45:00.000 on that Friday.
        assertEquals(friday.getTimeInMillis(), scheduled("Cuma Alarm").triggerAtTime);

        long firedAt = System.currentTimeMillis();
        fire("Cuma Alarm");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The receiver records the day of year on which it silenced, which is today under the
        // test's clock, although the alarm was set for Friday.
        assertEquals(CalendarUtility.getDayOfYear(), PreferenceManager.getLastFridayOfYear());
        // 75 * 60 * 1000 is 4500000 ms, so the ringer is restored 75 minutes after the Cuma alarm,
        // within a 10-second margin.
        assertTrue(Math.abs(scheduled(null).triggerAtTime - firedAt - 75 * 60 * 1000) < 10000);
        fire(null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // the alarm re-armed after a silenced Friday silences its own Friday
        ScheduledAlarm next = fire("Cuma Alarm");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        fire(null);
        // delivered again on a Friday already silenced (the receiver marks the day it silences): nothing
        PreferenceManager.setLastFridayOfYear(friday.get(Calendar.DAY_OF_YEAR));
        // send() delivers the same PendingIntent again directly, with the last silenced day now
        // set to Friday's day of year.
        next.operation.send();
        Host.settle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
