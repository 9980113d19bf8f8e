package com.dormeno.semerkandtakvimi.data;

/** One of the user's own alarm tones, and whether it is playing. */
public class UserAlarmTones {

    private final String title;
    private boolean playing;

    public UserAlarmTones(String title, boolean playing) {
        this.title = title;
        this.playing = playing;
    }

    public String getTitle() {
        return title;
    }
}
