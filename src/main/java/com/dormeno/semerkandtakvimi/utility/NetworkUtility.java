/*
 * Connectivity checks: the active network's state and type come from ConnectivityManager, and a
 * host lookup reports whether name resolution works.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;

public class NetworkUtility {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnectionAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Returns null when there is no active network.
        return info == null ? null : info.getTypeName();
    }

    public static boolean isInternetAvailable(String host) {
        try {
            // This is a blocking DNS lookup, so it must run off the main thread, where Android
            // forbids network access.
            InetAddress address = InetAddress.getByName(host);
            return !address.toString().isEmpty();
        } catch (Exception e) {
            LogUtility.i("NetworkUtility", host, e.getMessage());
            return false;
        }
    }
}
