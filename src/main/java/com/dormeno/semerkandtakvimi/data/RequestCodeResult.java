package com.dormeno.semerkandtakvimi.data;

/** The sign-in service's answer to a request for an SMS code: sent, or locked until lockEnds (epoch ms). */
public class RequestCodeResult {

    private boolean tokenSend;
    private boolean locked;
    /**
     * Held as text, so it must be parsed before it can be used as a time.
     */
    private String lockEnds;

    public boolean isTokenSend() {
        return tokenSend;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getLockEnds() {
        return lockEnds;
    }
}
