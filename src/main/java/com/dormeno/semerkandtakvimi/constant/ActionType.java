package com.dormeno.semerkandtakvimi.constant;

/** Intent actions the app sends to its own components. */
public enum ActionType {
    NOTIFICATION_ACTION("com.dormeno.semerkandtakvimi.NOTIFICATION_ACTION");

    private final String action;

    ActionType(String action) {
        this.action = action;
    }

    public String getString() {
        return action;
    }
}
