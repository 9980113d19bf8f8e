/*
 * Bridge object whose one method is callable from JavaScript in a WebView. Each call is forwarded
 * to the listener given at construction, and does nothing when that listener is null.
 */
package com.dormeno.semerkandtakvimi.helper;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class TextQuranWebAppInterface {

    private Context mContext;
    private TextQuranWebAppInterface.OnSendDataListener onSendDataListener;

    /**
     * Instantiate the interface and set the context
     */
    public TextQuranWebAppInterface(Context context, TextQuranWebAppInterface.OnSendDataListener onSendDataListener) {
        mContext = context;
        this.onSendDataListener = onSendDataListener;
    }

    /**
     * The annotation is what makes this method visible to page scripts; such calls arrive on a
     * WebView background thread, not the main thread.
     */
    @JavascriptInterface
    public void checkSounds() {
        if(onSendDataListener != null) {
            onSendDataListener.checkSounds();
        }
    }

    public interface OnSendDataListener {
        void checkSounds();
    }
}
