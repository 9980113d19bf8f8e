/*
 * Holds at most one partial wake lock in a shared static field: acquire releases any earlier lock
 * first, and each lock times out by itself after sixty seconds.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the CPU awake while an alarm is handled. */
public class WakeLockUtility {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SemerkandTakvimi:Alarm");
        wakeLock.acquire(60 * 1000L);
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
