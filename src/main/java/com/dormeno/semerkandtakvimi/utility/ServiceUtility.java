/*
 * Tells whether a service of the given class is running by comparing its class name with each
 * entry that ActivityManager.getRunningServices lists, with no cap on how many entries are listed.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtility {

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
