/*
 * Displays one reminder as a row with a label, an on/off switch, a minutes-before badge and sound
 * and vibration icons, and edits the bound Reminder in place. setData binds a Reminder and copies
 * its fields into the view's own state. The listeners set up in initViews then change that state
 * and, when a reminder is bound, write each change to it and save it. Switch and minutes changes
 * also ask ReminderManager to schedule the next alarm. Editing is refused while the reminder is
 * inactive, and the sound and minutes dialogs are built on first use and then reused.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.manager.AlarmTonesManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.media.AudioPlayer;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.ScreenUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReminderView extends LinearLayout
{
	private static String TAG = Reminder.class.getSimpleName();

	private Context mContext;
	private Reminder mReminder;
	/**
	 * Backs the getId and setId overrides below, which keep the value here and do not pass it on
	 * to View.
	 */
	private int id;
	/**
	 * Drives both the icon colours and whether taps on the icons and the badge are allowed.
	 */
	private boolean mIsActive;
	private boolean mHasSound;
	private boolean mHasVibration;
	/**
	 * Held as a non-negative number of minutes, while the Reminder keeps the same amount as a
	 * negative time difference.
	 */
	private int mTimeBefore;

	/**
	 * Each dialog is built on the first tap and kept, so its radio state carries over from one
	 * opening to the next.
	 */
	private AlertDialog alertDialogOfMinutes;
	private AlertDialog alertDialogOfSounds;

	private TextView textViewLabel;
	private TextView textViewTimeBefore;
	private SwitchCompat switchCompat;
	private ImageView imageViewSound;
	private ImageView imageViewVibration;
	private String soundResourceName;

	private AudioPlayer audioPlayer;
	/**
	 * Parallel lists filled by createAlertDialogOfSounds: entry i of soundNames is the shown
	 * label, and entry i of soundResNames is the name passed to AudioPlayer and saved on the
	 * Reminder.
	 */
	private List<String> soundNames;
	private List<String> soundResNames;

	public ReminderView(Context context) {
		super(context);
		initViews(context);
	}

	public ReminderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Attributes are read and recycled first, then applied through the setters, so XML values
		// go through the same code as runtime changes.
		TypedArray a=context.obtainStyledAttributes(
				attrs, R.styleable.ReminderView,0, 0);

		String label = a.getString(R.styleable.ReminderView_label);
		boolean isActive = a.getBoolean(R.styleable.ReminderView_active,
				false);
		int timeBefore = a.getInteger(R.styleable.ReminderView_timeBefore, 0);
		boolean hasSound =
				a.getBoolean(R.styleable.ReminderView_hasSound, false);
		boolean hasVibration =
				a.getBoolean(R.styleable.ReminderView_hasVibration, false);
		
		a.recycle();

		// The views must exist before the setters run. setIsActive comes before the sound and
		// vibration setters because their icon colour depends on isActive().
		initViews(context);
		setLabel(label);
		setIsActive(isActive);
		setTimeBefore(timeBefore);
		setHasSound(hasSound);
		setHasVibration(hasVibration);
	}

	private void initViews(final Context context)
	{
		mContext = context;

		audioPlayer = new AudioPlayer(context);
		LayoutInflater.from(context).inflate(R.layout.reminder_view, this);

		textViewLabel = findViewById(R.id.text_label);
		textViewTimeBefore = findViewById(R.id.text_time_before);
		switchCompat =  findViewById(R.id.switchcombat);
		imageViewSound = findViewById(R.id.image_sound);
		imageViewVibration = findViewById(R.id.image_vibration);

		switchCompat.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {

						LogUtility.i(TAG, "isActive", isChecked, "onCheckedChanged");
						// setIsActive(false) also clears mHasSound and mHasVibration, so switching
						// back on restores both flags from the bound reminder below. With no
						// reminder bound they stay cleared.
						setIsActive(isChecked);

						if (mReminder != null) {
							mReminder.setIsActive(isChecked);
							mReminder.save();
							update();

							if (isChecked) {
								setHasSound(mReminder.hasSound());
								setHasVibration(mReminder.hasVibration());
							}
						}
					}
				});

		imageViewSound.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// Every edit control checks isActive first and shows the activation hint instead
				// while the reminder is off.
				if (!isActive()) {
					showAlert();
					return;
				}

				// Created once and kept, so the sound list, including user alarm tones, is read
				// only on the first open.
				if (alertDialogOfSounds == null) {
					alertDialogOfSounds = createAlertDialogOfSounds();
				}

				DialogManager.showDialog(mContext, alertDialogOfSounds);
			}
		});

		imageViewVibration.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				if (!isActive()) {
					showAlert();
					return;
				}

				// The reminder and the view both flip from the same current mHasVibration, so the
				// reminder is written before the local flag changes.
				if (mReminder != null) {
					mReminder.setHasVibration(!mHasVibration);
					mReminder.save();
				}

				setHasVibration(!mHasVibration);
			}
		});

		textViewTimeBefore.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				if (!isActive()) {
					showAlert();
					return;
				}

				if (alertDialogOfMinutes == null) {
					alertDialogOfMinutes = createAlertDialogOfMinutes();
				}

				DialogManager.showDialog(mContext, alertDialogOfMinutes);

			}
		});
	}

	/**
	 * Asks ReminderManager to schedule the next reminder alarm; called after the active state or
	 * the minutes change.
	 */
	private void update()
	{
		ReminderManager.setNextReminderAlarm();
	}

	private AlertDialog createAlertDialogOfMinutes()
	{
		// Options run from 5 to 75 minutes in steps of 5: m goes 0..14 and gives 5*(m+1), so there
		// are 15 entries.
		List<Integer> minutes = new ArrayList<>();
		for (int m=0; m<=14; m++) {
			minutes.add(5 * (m + 1));
		}

		ScrollView sv = new ScrollView(mContext);
		final RadioGroup radioGroup = new RadioGroup(mContext);
		sv.addView(radioGroup);

		int max = minutes.size();
		for (int i=0; i<max; i++) {
			RadioButton radioButton = createRadioButton(minutes.get(i) + " dk");
			radioGroup.addView(radioButton);
		}

		// The button for the current value is found by its index in the minutes list; for example,
		// mTimeBefore 15 gives index 2, the third button. It is checked before the listener is
		// attached, so opening the dialog saves nothing.
		RadioButton radioButton =
				(RadioButton) radioGroup.getChildAt(minutes.indexOf(
						getTimeBefore()));

		radioButton.setChecked(true);

		radioGroup.setOnCheckedChangeListener(new RadioGroup
				.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = radioGroup
						.findViewById(checkedId);
				String str = radioButton.getText().toString();
				// The count is parsed back from the label and negated, so "15 dk" gives -15.
				// setTimeBefore then stores 15, while the reminder gets -15.
				int minute = -Integer.valueOf(str.split(" ")[0]);
				setTimeBefore(minute);

				if (mReminder != null) {
					mReminder.setTimeDifference(minute);
					mReminder.save();
				}

				// Picking an option closes the dialog at once; only cancel is offered as a button.
				alertDialogOfMinutes.dismiss();
				update();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.alarm_time));
		builder.setNegativeButton(R.string.cancel, new DialogInterface
				.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setView(sv);
		return builder.create();
	}

	private AlertDialog createAlertDialogOfSounds()
	{
		ScrollView sv = new ScrollView(mContext);
		final RadioGroup radioGroup = new RadioGroup(mContext);
		sv.addView(radioGroup);

		// Copied into an ArrayList because Arrays.asList returns a fixed-size list, and user tones
		// are appended next.
		soundNames = new ArrayList<>(Arrays
				.asList(getResources().getStringArray(R.array.sound_names)));

		soundResNames = new ArrayList<>(Arrays.asList(
				getResources().getStringArray(R.array.sound_res_names)));

		// User tones go into both lists, so for them the shown name and the resource name are the
		// same string and the indices stay aligned.
		soundNames.addAll(AlarmTonesManager.getUserAlarmTones());
		soundResNames.addAll(AlarmTonesManager.getUserAlarmTones());

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alarm_voice);

		builder.setNegativeButton(R.string.cancel, new DialogInterface
				.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Because the dialog is reused, cancel resets the selection to the saved sound, or
				// clears it when there is no match. It also stops any preview.
				int current =
						soundResNames.indexOf(getSoundResourceName());
				if (current != -1)
					((RadioButton) radioGroup.getChildAt(current))
							.setChecked(true);
				else
					radioGroup.clearCheck();

				if (audioPlayer.isPlaying()) {
					audioPlayer.stop();
				}
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.ok, new DialogInterface
				.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// -1 means no button is checked, and the dialog then just closes.
				int radioId = radioGroup.getCheckedRadioButtonId();
				if (radioId != -1) {
					RadioButton radioButton = radioGroup.findViewById(
							radioId);

					String str = radioButton.getText().toString();
					boolean hasSound =
							str != soundNames.get(0);

					setHasSound(hasSound);

					// The label's index in soundNames picks the matching entry of soundResNames.
					// That entry is saved on the view and, when a reminder is bound, on the
					// reminder.
					int index = soundNames.indexOf(str);
					setSoundResourceName(soundResNames.get(index));

					if (mReminder != null) {
						mReminder.setSoundResourceName(
								soundResNames.get(index));
						mReminder.setHasSound(hasSound);
						mReminder.save();
					}

					if (audioPlayer.isPlaying()) {
						audioPlayer.stop();
					}
				}
				dialog.dismiss();
			}
		});

		// Any key, such as back, stops the preview. Returning false lets the dialog handle the key
		// as usual.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (audioPlayer.isPlaying()) {
					audioPlayer.stop();
				}
				return false;
			}
		});

		int max = soundNames.size();
		for (int i=0; i<max; i++) {
			RadioButton radioButton = createRadioButton(soundNames.get(i));
			radioGroup.addView(radioButton);
		}

		// Buttons were added in soundNames order, so a list index is also a child index.
		// getChildAt returns null when the saved name is not in the list. The saved sound is
		// checked before the preview listener is attached, so opening the dialog plays nothing.
		int current = soundResNames.indexOf(getSoundResourceName());
		RadioButton radioButton =
				(RadioButton) radioGroup.getChildAt(current);

		if (radioButton != null) {
			radioButton.setChecked(true);

			radioGroup.setOnCheckedChangeListener(new RadioGroup
					.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Plays the checked entry's resource as a preview when hasSound is true;
					// otherwise it stops any preview that is playing.
					RadioButton radioButton = radioGroup.findViewById(checkedId);
					String str = radioButton.getText().toString();
					boolean hasSound = (str != soundNames.get(0));

					if (hasSound) {
						int whichSound = soundNames.indexOf(str);
						audioPlayer.play(soundResNames.get(whichSound));
					} else if(audioPlayer.isPlaying()) {
						audioPlayer.stop();
					}
				}
			});
		}

		builder.setView(sv);
		return builder.create();
	}

	/**
	 * Expects a non-null reminder with a non-null id, since the id is unboxed. setSwitch runs
	 * first, and if it changes the switch state the switch listener fires, which saves the
	 * reminder and reschedules. The sound and vibration flags are set after that, so their icons
	 * are coloured against the new active state.
	 */
	public void setData(Reminder reminder)
	{
		mReminder = reminder;
		setId(reminder.getId().intValue());
		setLabel(reminder.getName());
		setSwitch(reminder.isActive());
		setHasSound(reminder.hasSound());
		setSoundResourceName(reminder.getSoundResourceName());
		setHasVibration(reminder.hasVibration());
		setTimeBefore(reminder.getTimeDifference());
	}
	
	public Reminder getData() {
		return mReminder;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		textViewLabel.setText(label);
	}
	
	public String getLabel() {
		return textViewLabel.getText().toString();
	}

	public boolean isActive() {
		return mIsActive;
	}

	/**
	 * Unlike setIsActive, this also moves the switch itself, and a change of state there triggers
	 * the switch listener.
	 */
	public void setSwitch(boolean isChecked) {
		LogUtility.i(TAG, "isActive", isChecked);
		switchCompat.setChecked(isChecked);
		setIsActive(isChecked);
	}

	/**
	 * When inactive, both icons are greyed by passing false to their setters, which also
	 * overwrites mHasSound and mHasVibration. When active, the current flags are applied again to
	 * recolour the icons.
	 */
	public void setIsActive(boolean isActive)
	{
		mIsActive = isActive;
		if (isActive) {
			setHasSound(mHasSound);
			setHasVibration(mHasVibration);
		}
		else {
			setHasSound(false);
			setHasVibration(false);
		}

		// SRC_ATOP tints only the opaque pixels of the badge background, so its shape stays and
		// only the colour changes.
		textViewTimeBefore.getBackground().setColorFilter(
				getTimeBeforeColor(isActive), PorterDuff.Mode.SRC_ATOP);
	}

	public int getTimeBefore() {
		return mTimeBefore;
	}

	/**
	 * Accepts either sign, so -15 and 15 both show "15 dk". Zero hides the badge with INVISIBLE,
	 * which keeps its space in the row.
	 */
	public void setTimeBefore(int timeBefore) {
		this.mTimeBefore = Math.abs(timeBefore);
		LogUtility.i(TAG, "mTimeBefore: " + this.mTimeBefore);
		if (this.mTimeBefore > 0) {
			textViewTimeBefore.setVisibility(View.VISIBLE);
			textViewTimeBefore.setText(
					String.valueOf(this.mTimeBefore) + " dk");

			textViewTimeBefore.getBackground().setColorFilter(
					getTimeBeforeColor(isActive()), PorterDuff.Mode.SRC_ATOP);
		}
		else {
			textViewTimeBefore.setVisibility(View.INVISIBLE);
		}
	}

	public void setHasSound(boolean hasSound)
	{
		mHasSound = hasSound;
		// The icon is coloured as on only when the flag is set and the reminder is active.
		imageViewSound.setColorFilter(
				getIconColor(isActive() && hasSound));
	}

	public boolean hasSound() {
		return mHasSound;
	}

	public String getSoundResourceName() {
		return soundResourceName;
	}

	public void setSoundResourceName(String soundResourceName) {
		this.soundResourceName = soundResourceName;
	}

	public void setHasVibration(boolean hasVibration)
	{
		mHasVibration = hasVibration;
		imageViewVibration.setColorFilter(
				getIconColor(isActive() && hasVibration));
	}

	public boolean hasVibration() {
		return mHasVibration;
	}

	/**
	 * No id is set here. RadioGroup gives each added child a generated id, which the listeners'
	 * findViewById calls rely on. Sizes are converted from dp: each button is 40 dp tall with a 25
	 * dp left margin.
	 */
	private RadioButton createRadioButton(String title)
	{
		RadioButton radioButton = new RadioButton(mContext);

		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				ScreenUtility.convertDIPToPixels(40));

		layoutParams.setMargins(ScreenUtility.convertDIPToPixels(25),
				0,
				0,
				0);

		radioButton.setLayoutParams(layoutParams);
		radioButton.setTextSize(15);
		radioButton.setText(title);

		return radioButton;
	}

	private int getTimeBeforeColor(boolean isActive) {
		return Color.parseColor(isActive ? "#f6e1e2" : "#CCCCCC");
	}

	private int getIconColor(boolean isActive) {
		return Color.parseColor(isActive ? "#359be0" : "#CCCCCC");
	}

	/**
	 * Tells the user that the reminder must be switched on before it can be edited.
	 */
	private void showAlert()
	{
		DialogManager.showAttentionAlert(mContext,
				mContext.getString(
						R.string.to_be_able_to_edit_alarm_you_must_activate_it));
	}
}
