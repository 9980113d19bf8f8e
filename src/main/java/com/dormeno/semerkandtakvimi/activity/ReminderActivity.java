/*
 * Full-screen reminder screen that wakes the device and appears over the lock screen for the
 * reminder whose id arrives in the intent. It shows the reminder name and text and closes itself
 * after a user-set number of minutes. For salaat time reminders it floats animated crescent images
 * up the screen. When the settings allow, it plays the reminder sound at maximum music volume and
 * restores the previous volume when playback ends. Playback stops on an incoming or active call,
 * on screen off, on a volume key press and on destroy. isSoundCompleted links sound and animation:
 * crescents keep restarting until it becomes true. A share button offers text sharing, image
 * sharing and copying.
 */
package com.dormeno.semerkandtakvimi.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.constant.ReminderType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.media.AudioPlayer;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.ShareUtility;
import com.dormeno.semerkandtakvimi.view.CalendarFrontTextView;

import java.util.Locale;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class ReminderActivity extends AppCompatActivity implements Animator.AnimatorListener {

    private static String TAG = LogUtility.makeLogTag(ReminderActivity.class);
    private Reminder reminder;
    /**
     * Set by playback completion or stopAudio. onAnimationEnd keeps restarting crescent animations
     * while it is false.
     */
    private boolean isSoundCompleted;
    private TextView textViewName;
    private TextView textViewText;
    private CalendarFrontTextView calendarFrontTextView;
    private AudioManager audioManager;
    private AudioPlayer audioPlayer;
    /**
     * Music stream volume saved before it is raised to maximum, so the same level can be written
     * back later.
     */
    private int currentVolume;
    /**
     * Holds only the most recently created set; every crescent gets its own AnimatorSet.
     */
    private AnimatorSet animatorSet;
    private int screenWidth;
    private int screenHeight;
    private int hilalCount;
    /**
     * True only on a Friday when the reminder type is ZUHR. It changes the title and can silence
     * the sound.
     */
    private boolean isCumaTime;
    private RelativeLayout relativeLayout;
    private String appName;
    private TelephonyManager telephonyManager;
    private BroadcastReceiver screenStateBroadcastReciver;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reminder);

        // Turns the screen on, shows over the lock screen, dismisses the keyguard, and keeps the
        // screen on while the reminder is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so this receiver
        // is created and registered here and unregistered in onDestroy.
        screenStateBroadcastReciver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    LogUtility.i(TAG, "BroadcastReceiver: Screen OFF");

                    stopAudio();
                }
            }
        };
        registerReceiver(screenStateBroadcastReciver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        appName = getString(R.string.app_name);
        hilalCount = 15;

        textViewName = (TextView) findViewById(R.id.textview_name);
        textViewText = (TextView) findViewById(R.id.textview_text);

        LinearLayout closeButton = (LinearLayout) findViewById(R.id.close);
        LinearLayout shareMenuButton = (LinearLayout) findViewById(R.id.share);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);

        // Falls back to id 0 when the extra is missing.
        int reminderId = getIntent().getIntExtra("reminderId", 0);
        reminder = ReminderManager.getReminder(reminderId);
        isCumaTime = CalendarUtility.isFriday() && reminder.getType() == ReminderType.ZUHR.getValue();

        textViewName.setText(reminder.getName().toUpperCase(new Locale("tr", "TR")));
        textViewText.setText(DataProvider.getReminderText());

        if (isCumaTime) {
            textViewName.setText(getString(R.string.cuma_time).toUpperCase(new Locale("tr", "TR")));
        }

        // Converts the setting from minutes to milliseconds. For example, 5 becomes 5 * 60 * 1000
        // = 300,000 ms, with a tick every 60,000 ms, so the title refreshes once a minute until
        // onFinish closes the screen.
        int totalTime = PreferenceManager.getReminderScreenShowingTime() * 60 * 1000;
        int interval = 60000;

        countDownTimer = new CountDownTimer(totalTime, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("CountDownTimer", "tick");
                // Only other reminders get a second line with the time left until the next salaat
                // time.
                if (!reminder.isSalaatTimeReminder()){
                    textViewName.setText(reminder.getName().toUpperCase(new Locale("tr", "TR")) + "\n" + CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(false));
                }
            }

            @Override
            public void onFinish() {
                Log.i("CountDownTimer", "finish");
                finish();
            }
        }.start();

        // Screen size in pixels; the width bounds the random horizontal position of each crescent.
        Point size = new Point();

        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        if (reminder.isSalaatTimeReminder()) {
            for (int i = 0; i < hilalCount; i++) {
                createHilal(i);
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sound plays only when the reminder has one, the reminder silent mode is off, and it is
        // not a Friday noon reminder with Friday silence enabled.
        if (reminder.hasSound() && !PreferenceManager.isSilentModeForReminders()) {

            if (isCumaTime && PreferenceManager.isSilentModeOnFriday()) {
                // do nothing
            } else {

                // Listening to the call state lets phoneStateListener stop playback when a call
                // rings or is answered.
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Saves the current level before raising the music stream to its maximum.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                setStreamVolume(maxVolume);

                audioPlayer = new AudioPlayer(this);
                audioPlayer.play(reminder.getSoundResourceName());

                // On completion the flag ends the crescent loop, the saved volume is restored, and
                // call-state listening stops, since nothing is left to silence.
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtility.i(TAG, "audioPlayer onCompletion");

                        isSoundCompleted = true;
                        setStreamVolume(currentVolume);

                        if (telephonyManager != null) {
                            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                        }
                    }
                });
            }
        }

        shareMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(ReminderActivity.this, v);
                popup.inflate(R.menu.share_menu);

                MenuItem shareTextItem = popup.getMenu().findItem(R.id.item_1);
                MenuItem shareTextAsImageItem = popup.getMenu().findItem(R.id.item_2);
                MenuItem copyTextItem = popup.getMenu().findItem(R.id.item_3);

                // Icons are looked up by item id, while clicks below are matched by item title.
                shareTextItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CONTENT_COPY, Color.WHITE));
                shareTextAsImageItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SHARE_VARIANT, Color.WHITE));
                copyTextItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.IMAGE_FILTER_FRAMES, Color.WHITE));

                // MenuPopupHelper is used so the items show their icons, which the popup does not
                // show by default. The helper shows the popup's own menu.
                MenuPopupHelper menuHelper = new MenuPopupHelper(ReminderActivity.this, (MenuBuilder) popup.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are recognised by comparing their titles with string resources, so
                        // menu titles and these strings must stay equal.
                        if (item.getTitle().equals(getString(R.string.share_text))) {
                            ShareUtility.shareText(ReminderActivity.this, getString(R.string.share_text), appName, textViewText.getText() + " \n\n" + appName);
                        }

                        if (item.getTitle().equals(getString(R.string.share_text_as_image))) {
                            // The text view must be attached to the layout and laid out before it
                            // can be drawn. It is added invisible, captured as a bitmap after a
                            // 100 ms delay, and then removed.
                            calendarFrontTextView = new CalendarFrontTextView(ReminderActivity.this);
                            calendarFrontTextView.setVisibility(View.INVISIBLE);
                            calendarFrontTextView.setText(textViewText.getText().toString() + "\n\nDormeno Takvimi");
                            relativeLayout.addView(calendarFrontTextView);

                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void run() {
                                    ShareUtility.shareImageFromCache(ReminderActivity.this, calendarFrontTextView.getBitmap(), getString(R.string.share_text_as_image), appName);
                                    relativeLayout.removeView(calendarFrontTextView);
                                }
                            };

                            handler.postDelayed(runnable, 100);
                        }

                        if (item.getTitle().equals(getString(R.string.copy_text))) {
                            // Copies the reminder text followed by the app name.
                            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("\u00d6n Yaz\u0131", textViewText.getText() + " \n\n" + appName);
                            clipboard.setPrimaryClip(clip);
                        }

                        // Returning true marks every click as handled.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Stops playback only. Unlike stopAudio, it does not set isSoundCompleted or restore the
     * volume; those happen when stopAudio runs, for example on destroy.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    break;
            }
        }
    };

    /**
     * Called on screen off, on a volume key press and in onDestroy, and can safely run more than
     * once. Setting isSoundCompleted lets each crescent finish its current run without restarting.
     */
    private void stopAudio() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        isSoundCompleted = true;
        // Restore the volume only if it was changed for playback
        if (audioPlayer != null) {
            setStreamVolume(currentVolume);
        }
    }

    /**
     * Each crescent decodes its own bitmap and gets a random size, position and rise. Size is 30
     * to 129 px, the horizontal margin is 0 to just under the screen width, the start offset is
     * 120 to 219 px above the bottom, and the end offset is 500 to 999 px.
     */
    private void createHilal(int hilalNo) {
        Bitmap hilal = BitmapFactory.decodeResource(getResources(), R.drawable.hilal);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(hilal);

        int randomDimen = (int) (Math.random() * 100) + 30;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(randomDimen, randomDimen);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The alpha animator below starts at 1f, so this value applies only until the start delay
        // runs out.
        float randomAlpha = 0.5f + (float) Math.random();

        int randomLeftPos = (int) (Math.random() * screenWidth);
        int randomBottomPos = (int) (Math.random() * 100) + 120;
        int randomTargetBottomPos = ((int) (Math.random() * 500)) + 500;

        imageView.setAlpha(randomAlpha);
        layoutParams.leftMargin = randomLeftPos;
        layoutParams.bottomMargin = randomBottomPos;

        relativeLayout.addView(imageView, layoutParams);

        animatorSet = new AnimatorSet();
        // Moves the image up from its start offset to its end offset while fading it out, both
        // over 3000 ms.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(imageView, "translationY", -randomBottomPos, -randomTargetBottomPos),
                ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f)
        );

        // Staggers the crescents. For example, index 14 of the 15 waits 14 * 200 = 2800 ms before
        // starting.
        animatorSet.setStartDelay(hilalNo * 200);
        animatorSet.setDuration(3000).start();
        // The listener is added after start(), but the set runs asynchronously, so its end
        // callback still reaches this activity.
        animatorSet.addListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Log.i("animatorSet", "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtility.i(TAG, "animatorSet onAnimationEnd");

        // Restarts the finished set, including its start delay, until the sound is done. When no
        // sound plays, the flag stays false unless stopAudio runs, so crescents keep looping while
        // the screen is open.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAudio();
        // Cancelling the timer stops onFinish from calling finish() on an activity that is already
        // destroyed.
        countDownTimer.cancel();

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is ignored so destruction always completes.
        try {
            unregisterReceiver(screenStateBroadcastReciver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean retVal;

        // Volume keys silence the reminder, and returning true consumes them so they don't change
        // the volume. Other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                stopAudio();
                retVal = true;
                break;
            default:
                LogUtility.i(TAG, "keycode: " + keyCode);
                retVal = super.onKeyDown(keyCode, event);

        }
        return retVal;
    }

    /**
     * Fetches the audio service lazily if it is missing. Flag 0 changes the music stream level
     * without showing the volume UI or playing a sound.
     */
    private void setStreamVolume(int vol) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
    }
}
