// Stand-in for com.pixplicity.htmlcompat:library:1.1.4, written from the app's callers.
package com.pixplicity.htmlcompat;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/** Parses HTML with the framework's {@link Html} parser. */
public class HtmlCompat {

    private HtmlCompat() {
    }

    /** The flags are the android.text.Html FROM_HTML_* flags (63 = FROM_HTML_MODE_COMPACT). */
    public static Spanned fromHtml(Context context, String source, int flags) {
        return Html.fromHtml(source == null ? "" : source, flags);
    }
}
