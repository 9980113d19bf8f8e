package com.dormeno.semerkandtakvimi.data;

import java.io.Serializable;

/** A push message's notification (the FCM data map, read with Jackson). */
public class NotificationConfig implements Serializable {

    public String title;
    public String message;
    public String link;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
