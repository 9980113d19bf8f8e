package com.dormeno.semerkandtakvimi.data;

/** A rectangle of an ayah on its page image (Gson, from QuranAyahTracker.rects). */
public class QuranTrackerRect {
    public float x;
    public float y;
    public float width;
    public float height;
}
