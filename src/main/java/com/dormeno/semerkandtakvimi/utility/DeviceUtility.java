/*
 * Static accessors for device facts: Bluetooth name (null when there is no adapter), secure
 * Android ID, manufacturer, model, OS release string, and a tablet flag read from a boolean
 * resource.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.provider.Settings;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;

public class DeviceUtility {

    public static String getBluetoothName(){
        if(BluetoothAdapter.getDefaultAdapter()==null){
            return null;
        }
        return BluetoothAdapter.getDefaultAdapter().getName();
    }

    public static String getDeviceId(){
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static boolean isTablet(){
        return App.getContext().getResources().getBoolean(R.bool.isTablet);
    }

    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }
}
