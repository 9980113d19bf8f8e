/*
 * Writes to android.util.Log at info or error level; info values are turned into text and joined
 * with single spaces.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.util.Log;

/** The app's logging: a tag (or a message alone) followed by any values, joined by spaces. */
public class LogUtility {

    private static final String DEFAULT_TAG = "SemerkandTakvimi";

    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void i(String tag, Object... values) {
        // With no values, the tag itself is the message under the default tag: i("started") logs
        // "started".
        if (values == null || values.length == 0) {
            Log.i(DEFAULT_TAG, String.valueOf(tag));
            return;
        }
        StringBuilder message = new StringBuilder();
        for (Object value : values) {
            if (message.length() > 0) message.append(' ');
            message.append(value);
        }
        // i(TAG, "count", 12) logs "count 12" under TAG.
        Log.i(tag, message.toString());
    }

    public static void e(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(message));
    }
}
