/*
 * Bridge exposed to JavaScript in a WebView. Each of its three annotated methods passes the page's
 * string argument unchanged to the matching listener method, and is a no-op when the listener
 * given at construction is null.
 */
package com.dormeno.semerkandtakvimi.helper;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    private Context mContext;
    private OnSendDataListener onSendDataListener;


    /**
     * Instantiate the interface and set the context
     */
    public WebAppInterface(Context context, OnSendDataListener onSendDataListener) {
        mContext = context;
        this.onSendDataListener = onSendDataListener;
    }

    @JavascriptInterface
    public void sendData(String position) {
        if(onSendDataListener != null) {
            onSendDataListener.sendData(position);
        }
    }

    @JavascriptInterface
    public void eBookLoaded(String currentPage) {
        if(onSendDataListener != null) {
            onSendDataListener.eBookLoaded(currentPage);
        }
    }

    @JavascriptInterface
    public void sendLastLocation(String position) {
        if(onSendDataListener != null) {
            onSendDataListener.sendLastLocation(position);
        }
    }

    /**
     * Implemented by the host to receive page data. Each string is whatever the script sent; it is
     * not parsed or checked here.
     */
    public interface OnSendDataListener {
        void sendData(String data);
        void eBookLoaded(String data);
        void sendLastLocation(String data);
    }
}
