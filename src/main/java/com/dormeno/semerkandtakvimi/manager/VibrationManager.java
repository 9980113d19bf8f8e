/*
 * Vibrates once, with no start delay, in three half-second pulses separated by 300 ms pauses;
 * devices without a vibrator are skipped.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.Context;
import android.os.Vibrator;

import com.dormeno.semerkandtakvimi.App;

public class VibrationManager {

    private static final long[] PATTERN = {0, 500, 300, 500, 300, 500};

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(PATTERN, -1);
        }
    }
}
