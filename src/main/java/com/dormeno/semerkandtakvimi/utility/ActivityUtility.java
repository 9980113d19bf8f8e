/*
 * Turns the keep-screen-on window flag on or off for a given activity, and does nothing when the
 * activity is null.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class ActivityUtility {

    public static void keepScreenOn(FragmentActivity fragmentActivity, boolean addFlags) {
        if(fragmentActivity!=null) {
            if (addFlags) {
                fragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
