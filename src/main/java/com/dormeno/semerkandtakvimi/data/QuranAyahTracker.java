/*
 * Stores where one ayah sits on a Quran page and which sound file plays it, keyed by sayfa, sure
 * and ayet. getQuranTrackerRects parses the rects JSON with Gson on every call, and getPoints
 * reduces that list to each rectangle's top-left corner.
 */
package com.dormeno.semerkandtakvimi.data;

import android.graphics.Point;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Where an ayah stands on its page (rects: a JSON list of QuranTrackerRect) and its sound file. */
@Table(name = "QuranAyahTracker")
public class QuranAyahTracker extends Model {

    @Column(name = "sayfa")
    public int sayfa;
    @Column(name = "sure")
    public int sure;
    @Column(name = "ayet")
    public int ayet;
    @Column(name = "rects")
    public String rects;
    @Column(name = "sound")
    public String sound;
    /**
     * Has no Column annotation, so ActiveAndroid neither saves nor loads it; the value lives only
     * on this object.
     */
    public String besmeleSound;

    public String getRects() {
        return rects;
    }

    public List<QuranTrackerRect> getQuranTrackerRects() {
        // A null column skips parsing, and a null parse result becomes an empty list on the next
        // line, so callers never receive null.
        List<QuranTrackerRect> list = rects == null ? null : new Gson().<List<QuranTrackerRect>>fromJson(rects, new TypeToken<ArrayList<QuranTrackerRect>>() {
        }.getType());
        return list == null ? new ArrayList<QuranTrackerRect>() : list;
    }

    public Point[] getPoints() {
        List<QuranTrackerRect> list = getQuranTrackerRects();
        Point[] points = new Point[list.size()];
        for (int i = 0; i < points.length; i++) {
            // The casts truncate toward zero, e.g. x 12.9 becomes 12.
            points[i] = new Point((int) list.get(i).x, (int) list.get(i).y);
        }
        return points;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setBesmeleSound(String besmeleSound) {
        this.besmeleSound = besmeleSound;
    }
}
