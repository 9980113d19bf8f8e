package com.dormeno.semerkandtakvimi.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

public class DialogUtility {
    
    public static void showDialog(Context context, Dialog dialog) {
        if (context != null) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    dialog.show();
                }
            } else if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }
    
    public static void dismissDialog(Context context, Dialog dialog) {
        if (context != null) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }
}
