/*
 * Shows a full-screen reminder over the lock screen for the reminder whose id arrives in the
 * launching intent, with its name, a short text, optional sound and vibration, and rising crescent
 * images for prayer-time reminders. A receiver calls update() on every minute tick to count down
 * the display time, and it finishes the activity once the count reaches zero and no audio is
 * playing. Screen-off and the volume keys stop the audio. clear() is the shared teardown, called
 * from the close button, from update() and again from onDestroy, so each of its steps has to
 * tolerate running twice. While a sound plays, the music stream volume is raised, and it is put
 * back to the saved level on completion or stop.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.ConciseWord;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.manager.VibrationManager;
import com.dormeno.semerkandtakvimi.media.AudioPlayer;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;
import com.dormeno.semerkandtakvimi.utility.ScreenUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;
import com.dormeno.semerkandtakvimi.view.LollipopFixedWebView;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ReminderActivity extends AppCompatActivity implements Animator.AnimatorListener {

    private static String TAG = "ReminderActivity";

    /**
     * Holds only the most recently created set; every set is also kept in animatorSets.
     */
    private AnimatorSet animatorSet;
    /**
     * Created only for prayer-time reminders and stays null otherwise, which is why clear() checks
     * it for null.
     */
    private List<AnimatorSet> animatorSets;
    private AudioManager audioManager;
    private AudioPlayer audioPlayer;
    private ConciseWord conciseWord;
    private Bitmap hilal;
    /**
     * True only on a Friday when the reminder's name equals the zuhr azan string.
     */
    private boolean isCumaTime;
    /**
     * When true, no sound is played in any ringer mode, and there is no vibration in vibrate mode.
     */
    private boolean isSilentOnCumaTime;
    /**
     * Set once playSound() has saved currentVolume, so stopAudio() restores the volume only when
     * there is a saved value.
     */
    private boolean didSoundPlay;
    /**
     * While this is false, every animation set restarts from onAnimationEnd, so the crescents keep
     * rising until the sound finishes or is stopped.
     */
    private boolean isSoundCompleted;
    private LinearLayout likeButton;
    private MaterialIconView likeIcon;
    private PhoneStateListener phoneStateListener;
    private RelativeLayout relativeLayout;
    private Reminder reminder;
    private TelephonyManager telephonyManager;
    private TextView textViewName;
    private TextView textViewText;

    /**
     * Music stream volume read just before playSound() raises it.
     */
    private int currentVolume;
    private int hilalCount = 15;
    /**
     * Minutes left on screen, taken one per update(). Example with a preference of 2: the update()
     * in onCreate leaves 1, the first tick leaves 0, and the next tick finishes the activity if no
     * audio is playing.
     */
    private int reminderScreenDisplayTime;
    private float screenWidth;
    /**
     * Share of the maximum music volume used while playing. With a maximum of 15, (int)(15 * 0.8)
     * gives 12.
     */
    private float volumeFactor = 0.8f;

    /**
     * One receiver is registered under two filters, and the single unregisterReceiver call in
     * clear() removes it for both.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case Intent.ACTION_TIME_TICK:
                    LogUtility.i(TAG, "tick", "reminderScreenDisplayTime", reminderScreenDisplayTime);
                    update();
                    break;

                case Intent.ACTION_SCREEN_OFF:
                    // Turning the screen off silences the sound, but the countdown keeps running.
                    stopAudio();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder);

        // Read before update() at the end of setup, which spends the first minute at once.
        reminderScreenDisplayTime = PreferenceManager.getReminderScreenDisplayTime();

        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // ACTION_TIME_TICK only reaches receivers registered in code like this one, once per
        // minute.
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Must be set before the createHilal() loop, which uses it for random left margins.
        screenWidth = ScreenUtility.getScreenWidth();

        // Show over the lock screen and wake the device
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        textViewName = (TextView)findViewById(R.id.textview_name);
        textViewText = (TextView)findViewById(R.id.textview_text);
        LinearLayout closeLayout = (LinearLayout)findViewById(R.id.close);
        LinearLayout shareLayout = (LinearLayout)findViewById(R.id.share);
        likeButton = (LinearLayout)findViewById(R.id.like);
        likeIcon = (MaterialIconView)findViewById(R.id.likeIcon);
        relativeLayout = (RelativeLayout)findViewById(R.id.layout);
        LollipopFixedWebView webView = (LollipopFixedWebView)findViewById(R.id.web_view);

        // Defaults to 0 when the extra is missing, and the looked-up reminder is used below
        // without a null check.
        int reminderId = getIntent().getIntExtra("reminderId", 0);
        reminder = ReminderManager.getReminder(reminderId);

        isCumaTime = CalendarUtility.isFriday() && reminder.getName().equals(getString(R.string.zuhr_azan));
        isSilentOnCumaTime = isCumaTime && PreferenceManager.isSilentModeOnCuma();

        // Can be replaced by the Friday title below, or by update() for reminders that show the
        // remaining time.
        textViewName.setText(reminder.getName().toUpperCase());

        // Hidden again when there is no concise word, so the like click handler can rely on
        // conciseWord being non-null.
        likeButton.setVisibility(PreferenceManager.hasPurchaseToken() ? View.VISIBLE : View.GONE);

        conciseWord = DataProvider.getConciseWord();

        if (conciseWord != null) {

            textViewText.setText(conciseWord.getText());

            if(conciseWord.isLiked) {
                likeIcon.setColor(getResources().getColor(R.color.red));
            } else {
                likeIcon.setColor(getResources().getColor(R.color.white));
            }

        } else {
            textViewText.setText(getResources().getString(R.string.default_reminder_text));
            likeButton.setVisibility(View.GONE);
        }

        if (isCumaTime) {
            textViewName.setText(getString(R.string.cuma_time).toUpperCase());
        }

        update();

        // The ads page loads only when online and without a purchase token; otherwise INVISIBLE
        // keeps the web view's space in the layout.
        if (NetworkUtility.isConnectionAvailable(ReminderActivity.this) && !PreferenceManager.hasPurchaseToken()) {

            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("file:///android_asset/ads.html");

        } else {
            webView.setVisibility(View.INVISIBLE);
        }

        if (reminder.isSalaatTimeReminder()) {

            animatorSets = new ArrayList<>();

            hilal = BitmapFactory.decodeResource(getResources(), R.drawable.hilal);

            // Creates fifteen crescent images.
            for (int i = 0; i < hilalCount; i++) {
                createHilal(i);
            }
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Tears down before finishing; onDestroy then calls clear() again, which its null
                // checks and caught exception allow.
                clear();

                finish();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String shareString = textViewText.getText() + "\n\n" + App.getName();

                SharingUtility.showSharingPopupMenu(ReminderActivity.this, view, relativeLayout, shareString);
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Flips the liked flag, updates the icon colour to match and persists the change.
                if(conciseWord.isLiked) {

                    conciseWord.setLiked(false);
                    likeIcon.setColor(getResources().getColor(R.color.white));

                } else {

                    conciseWord.setLiked(true);
                    likeIcon.setColor(getResources().getColor(R.color.red));
                }

                conciseWord.save();
            }
        });

        // Normal mode: vibrate if the reminder asks for it, and play its sound unless it is a
        // silenced Friday. Silent and vibrate modes: play the sound only when the always-play
        // preference is on. In vibrate mode, vibration depends on the reminder having a sound, not
        // on hasVibration().
        int ringerMode = ((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {

            if (reminder.hasVibration()) {
                VibrationManager.vibrate();
            }

            if (reminder.hasSound() && !isSilentOnCumaTime) {
                playSound();
            }
        }

        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {

            if (PreferenceManager.isPlayingSoundsAlways() && reminder.hasSound() && !isSilentOnCumaTime) {
                playSound();
            }
        }

        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {

            if (PreferenceManager.isPlayingSoundsAlways() && reminder.hasSound() && !isSilentOnCumaTime) {
                playSound();
            }

            if (reminder.hasSound() && !isSilentOnCumaTime) {
                VibrationManager.vibrate();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        clear();
    }

    /**
     * Listens for calls so that a ringing or answered call stops playback. It saves the current
     * music volume, raises it to volumeFactor of the maximum, then plays, and the completion
     * listener restores the saved volume and ends the animation loop.
     */
    private void playSound() {

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {

                    if(audioPlayer != null && audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                }
            }
        };

        telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Has to be read before the next line overwrites the volume, or the original level would
        // be lost.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        setStreamVolume((int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumeFactor));

        didSoundPlay = true;

        audioPlayer = new AudioPlayer(this);
        audioPlayer.play(reminder.getSoundResourceName());

        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                LogUtility.i(TAG, "audioPlayer onCompletion");

                isSoundCompleted = true;

                setStreamVolume(currentVolume);
            }
        });
    }

    /**
     * Marks the sound as completed so the crescent loop ends, and puts back the saved volume only
     * if playSound() ran. A repeated call just restores the same value again.
     */
    private void stopAudio() {

        if(audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        isSoundCompleted = true;

        if (didSoundPlay) {
            setStreamVolume(currentVolume);
        }
    }

    /**
     * Adds one crescent with a random size of 15 to 39 dp, a random left offset across the screen
     * and a bottom margin of 25 to 39 dp. It then animates the crescent upward while fading it out
     * over 3000 ms. Example: a random draw of 0.4 gives (int)(0.4 * 25 + 15) = 25 dp.
     */
    private void createHilal(int index) {

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(hilal);

        int dp = (int)(Math.random() * 25 + 15);
        int size = ScreenUtility.convertDIPToPixels(dp);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        float alpha = (float)Math.random() + 0.5f;
        double left = Math.random() * screenWidth;
        dp = (int)(Math.random() * 15 + 25);
        int bottom = ScreenUtility.convertDIPToPixels(dp);
        dp = (int)(Math.random() * 500 + 25);
        int translate = ScreenUtility.convertDIPToPixels(dp);

        imageView.setAlpha(alpha);
        lp.leftMargin = (int)left;
        lp.bottomMargin = bottom;

        relativeLayout.addView(imageView, lp);

        // Both ends are negative, so the image moves upward, from its margin height to a random
        // height of 25 to 524 dp.
        ObjectAnimator animatorMoveY = ObjectAnimator.ofFloat(imageView, "translationY", -bottom, -translate);
        // This fade from 1 to 0 replaces the random alpha set above as soon as the animation runs.
        ObjectAnimator animatorFade = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorMoveY, animatorFade);
        animatorSet.setDuration(3000).start();
        animatorSet.setStartDelay(index * 200);
        animatorSet.addListener(this);

        animatorSets.add(animatorSet);
    }

    @Override
    public void onAnimationStart(Animator animation) {

        Log.i("animatorSet", "onAnimationStart");
    }

    /**
     * Restarting here, rather than using a repeat count, lets the loop stop as soon as
     * isSoundCompleted becomes true.
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        LogUtility.i(TAG, "animatorSet onAnimationEnd");

        // Keep the animation looping while the sound is playing
        if (!isSoundCompleted) {
            animation.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

        Log.i("animatorSet", "onAnimationCancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

        Log.i("animatorSet", "onAnimationRepeat");
    }

    /**
     * The volume keys are consumed to silence the reminder, so they do not change the volume.
     * Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            stopAudio();

            return true;
        }

        LogUtility.i(TAG, "keycode: " + keyCode);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gets the AudioManager if playSound() has not already done so. A flags value of 0 changes the
     * volume without showing any system volume UI.
     */
    private void setStreamVolume(int value) {

        if(audioManager == null) {
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    /**
     * When the count has reached 0 and audio is still playing, it adds 1 so that the decrement
     * below brings it back to 0 and the check repeats on the next tick. Otherwise it tears down
     * and finishes.
     */
    private void update() {

        if (reminderScreenDisplayTime == 0) {

            if (audioPlayer != null && audioPlayer.isPlaying()) {
                reminderScreenDisplayTime += 1;
            } else {

                clear();
                finish();
            }
        }

        // Reminders that are neither prayer times nor the tulu time show the time left to the next
        // prayer time, refreshed every minute.
        if (!reminder.isSalaatTimeReminder() && !reminder.getName().equals(getString(R.string.tulu_time))) {

            textViewName.setText(reminder.getName().toUpperCase() + "\n" + CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));
        }

        reminderScreenDisplayTime -= 1;
    }

    private void clear(){

        stopAudio();

        if(audioPlayer != null) {
            audioPlayer = null;
        }

        // The exception is swallowed when the receiver is already unregistered, as on the second
        // call from onDestroy.
        try { unregisterReceiver(broadcastReceiver); } catch (IllegalArgumentException e) {}

        if (animatorSets != null) {

            for (AnimatorSet animatorSet : animatorSets) {
                // Removing the listeners keeps onAnimationEnd from restarting the sets; running
                // sets are left to finish on their own.
                animatorSet.removeAllListeners();
            }

            animatorSets.clear();
            animatorSets = null;
        }

        if (phoneStateListener != null) {

            // LISTEN_NONE stops call-state callbacks. Nulling the listener makes a later clear()
            // skip this step, since telephonyManager is null by then.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            telephonyManager = null;
        }
    }
}
