/*
 * Checks and requests runtime permissions. Checks use the application context from App, and
 * requests go through a caller's Activity. The overlay and notification-policy checks return true
 * below their API levels.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dormeno.semerkandtakvimi.App;

public class PermissionManager {

    /**
     * Both fine and coarse location must be granted for this to return true.
     */
    public static boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasExternalStoragePermission() {
        return ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSystemAlertWindowPermission(Context context) {
        // Below Q this returns true without calling canDrawOverlays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return true;

        if (Settings.canDrawOverlays(context)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasNotificationPolicy() {
        // Below N this returns true without asking the system service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return true;

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }

    /**
     * Returns early if the activity is destroyed or the device is below N. If access is not
     * granted, it opens the system policy-access settings when an activity can handle them.
     * Otherwise it falls back to requestPermissions with request code 0, whose result arrives in
     * onRequestPermissionsResult.
     */
    public static void requestNotificationPolicy(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && activity.isDestroyed())
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return;

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        //check notification policy access granted for API 24+
        if (!notificationManager.isNotificationPolicyAccessGranted()) {

            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            if (intent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivity(intent);
            else {
                String[] permissions = {"android.permission.ACCESS_NOTIFICATION_POLICY"};
                ActivityCompat.requestPermissions(activity, permissions, 0);
            }
        }
    }

    /**
     * Opens the overlay settings for this package without first checking whether access is
     * granted. The result returns to onActivityResult with request code 1111.
     */
    public static void requestSystemAlertWindowPermission(final Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 1111);
    }
}
