package com.dormeno.semerkandtakvimi.data;

import com.dormeno.semerkandtakvimi.manager.PreferenceManager;

import java.util.Calendar;

/** Saved rows for the rule tests: a place's salaat times on a day, the texts and holy days of a year. */
public class Days {

    /**
     * Every row saved here uses this id, and save makes it the current location.
     */
    public static final int PLACE = 1001;

    public static Calendar today() {
        return Calendar.getInstance();
    }

    public static Calendar tomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar;
    }

    /** Saves the six times of a day at PLACE, makes PLACE current and clears DataProvider's cached day. */
    public static SalaatTime save(Calendar day, String... times) {
        SalaatTime salaatTime = new SalaatTime();
        salaatTime.setLocationId(PLACE);
        salaatTime.setYear(day.get(Calendar.YEAR));
        salaatTime.setDayOfYear(day.get(Calendar.DAY_OF_YEAR));
        // times must hold at least six entries, in the order imsak, güneş, öğle, ikindi, akşam,
        // yatsı.
        salaatTime.Imsak = times[0];
        salaatTime.Gunes = times[1];
        salaatTime.Ogle = times[2];
        salaatTime.Ikindi = times[3];
        salaatTime.Aksam = times[4];
        salaatTime.Yatsi = times[5];
        salaatTime.save();
        PreferenceManager.setCurrentLocationId(PLACE);
        // Without this update, DataProvider would keep the day it cached before the save.
        DataProvider.update();
        return salaatTime;
    }

    public static void saveTextAndHolyDay(int year) {
        Text text = new Text();
        text.setYear(year);
        text.save();
        HolyDay holyDay = new HolyDay();
        holyDay.setYear(year);
        holyDay.save();
    }
}
