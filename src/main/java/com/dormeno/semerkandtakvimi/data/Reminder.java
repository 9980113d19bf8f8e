/*
 * Stores one reminder as an ActiveAndroid row and turns it into a clock time. getTime picks
 * today's or tomorrow's SalaatTime from DataProvider, takes the entry at index Type and shifts it
 * by TimeDifference minutes. isSalaatTimeReminder recognizes the azan reminders by comparing Name
 * with localized strings.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.calendar.Time;

import java.util.Calendar;

/** A reminder at one of the six salaat times (Type 0-5), moved by TimeDifference minutes. */
@Table(name = "Reminder")
public class Reminder extends Model {

    /**
     * Five localized azan names. isSalaatTimeReminder matches Name against them in the current
     * language, and their order here is not tied to Type.
     */
    private static final int[] AZAN_NAMES = {R.string.subuh_azan, R.string.zuhr_azan, R.string.asr_azan, R.string.maghrib_azan, R.string.isha_azan};

    @Column(name = "Name")
    public String Name;
    @Column(name = "Type")
    public int Type;
    @Column(name = "TimeDifference")
    public int TimeDifference;
    @Column(name = "IsActive")
    public boolean IsActive;
    @Column(name = "HasSound")
    public boolean HasSound;
    @Column(name = "SoundResourceName")
    public String SoundResourceName;
    @Column(name = "HasVibration")
    public boolean HasVibration;

    public Reminder() {
    }

    /**
     * Builds the object without saving it; the caller must call save() from Model to write the
     * row.
     */
    public static Reminder create(String name, int type, int timeDifference, boolean isActive, boolean hasSound, String soundResourceName, boolean hasVibration) {
        Reminder reminder = new Reminder();
        reminder.Name = name;
        reminder.Type = type;
        reminder.TimeDifference = timeDifference;
        reminder.IsActive = isActive;
        reminder.HasSound = hasSound;
        reminder.SoundResourceName = soundResourceName;
        reminder.HasVibration = hasVibration;
        return reminder;
    }

    public String getName() {
        return Name;
    }

    public int getType() {
        return Type;
    }

    /** The time of this reminder today (dayDiff 0) or tomorrow (dayDiff 1); the epoch when that day has no data. */
    public Time getTime(int dayDiff) {
        // dayDiff 0 reads today's times, and any other value reads tomorrow's.
        SalaatTime salaatTime = dayDiff == 0 ? DataProvider.getSalaatTime() : DataProvider.getSalaatTimesOfTomorrow();
        Time time = new Time();
        // When that day has no times, the result is the Unix epoch, a time long before now.
        if (salaatTime == null) {
            Calendar epoch = Calendar.getInstance();
            epoch.setTimeInMillis(0);
            time.setCalendar(epoch);
            return time;
        }
        // Type indexes the six entries of SalaatTime.getTimes, so a value outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        Calendar calendar = salaatTime.getTimes()[Type].getCalendar();
        // A negative difference moves the time earlier, e.g. öğle at 12:30 with TimeDifference -15
        // gives 12:15. Calendar carries any shift across midnight into the next or previous day.
        calendar.add(Calendar.MINUTE, TimeDifference);
        time.setCalendar(calendar);
        return time;
    }

    public Time getTime() {
        return getTime(0);
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public boolean hasSound() {
        return HasSound;
    }

    public void setHasSound(boolean hasSound) {
        HasSound = hasSound;
    }

    public boolean hasVibration() {
        return HasVibration;
    }

    public void setHasVibration(boolean hasVibration) {
        HasVibration = hasVibration;
    }

    public String getSoundResourceName() {
        return SoundResourceName;
    }

    public void setSoundResourceName(String soundResourceName) {
        SoundResourceName = soundResourceName;
    }

    public int getTimeDifference() {
        return TimeDifference;
    }

    public void setTimeDifference(int timeDifference) {
        TimeDifference = timeDifference;
    }

    /** The azan reminders, which ring at a salaat's own time. */
    public boolean isSalaatTimeReminder() {
        for (int name : AZAN_NAMES) {
            // The strings come from the current locale, so a Name stored in another language does
            // not match.
            if (App.getContext().getString(name).equals(Name)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // getId() is null until the row has been saved.
        return "Reminder[" + getId() + " " + Name + " type=" + Type + " diff=" + TimeDifference + " active=" + IsActive + "]";
    }
}
