/*
 * Reports display density, size, orientation and bar heights, and converts between dp and pixels.
 * All of it comes from a Configuration and a DisplayMetrics read once from the application context
 * when the class loads. The density checks all go through getDensityDpi, and
 * getAvailableScreenHeight combines the screen, action bar and status bar heights.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeno.semerkandtakvimi.App;

public class ScreenUtility {

    private static Configuration configuration;
    private static DisplayMetrics displayMetrics;

    static {
        configuration = App.getContext().getResources().getConfiguration();
        displayMetrics = App.getContext().getResources().getDisplayMetrics();
    }

    /***
     * Multiplier to convert dp to pixels
     */
    public static float getDensity() {
        return displayMetrics.density;
    }

    /***
     * Multiplier for dpi using getDensity
     */
    public static float getDensityDpi() {
        // A density of 2.0 gives 2.0 * 160 = 320, which equals DENSITY_XHIGH; a density of 2.625
        // gives 420, which matches none of the density checks below.
        return displayMetrics.density * DisplayMetrics.DENSITY_DEFAULT;
    }

    /***
     * The absolute width of the available display size in pixels.
     */
    public static float getScreenWidth() {
        return displayMetrics.widthPixels;
    }


    /***
     * the absolute height of the available display size in pixels.
     */
    public static float getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static boolean isInLandscape() {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isInPortrait() {
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /***
     *  		1 (ORIENTATION_PORTRAIT),
     * 			2 (ORIENTATION_LANDSCAPE)
     */
    public static int getOrientation() {
        return configuration.orientation;
    }

    /***
     * Screen size class.
     * 1 (SCREENLAYOUT_SIZE_SMALL),
     * 2 (SCREENLAYOUT_SIZE_NORMAL),
     * 3 (SCREENLAYOUT_SIZE_LARGE),
     * 4 (SCREENLAYOUT_SIZE_XLARGE)
     */
    public static int getScreenSize() {
        // The mask keeps only the size bits of screenLayout and drops the other layout flags; 0
        // means the size is undefined.
        return configuration.screenLayout &Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /***
     * DIP OLCUSUNDEN PIXELA CEVIRME
     */
    public static int convertDIPToPixels(int dip) {
        // The result is dip times density, truncated toward zero: 3dp at density 1.5 gives 4.5 and
        // returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    public static int convertDIPToPixels(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    /***
     * PIXEL OLCUSUNDEN DIP' A CEVIRME.
     */
    public static float convertPixelsToDIP(int px) {
        // Divides by densityDpi / 160 instead of using density: 300px at densityDpi 480 gives 300
        // / 3 = 100dp.
        return (px / ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static boolean isLDPI() {
        return getDensityDpi() == DisplayMetrics.DENSITY_LOW;
    }

    public static boolean isMDPI() {
        return getDensityDpi() == DisplayMetrics.DENSITY_MEDIUM;
    }

    public static boolean isHDPI() {
        return getDensityDpi() == DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isXHDPI() {
        return getDensityDpi() == DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isXXHDPI() {
        return getDensityDpi() == DisplayMetrics.DENSITY_XXHIGH;
    }

    public static boolean isXXXHDPI() {
        return getDensityDpi() == DisplayMetrics.DENSITY_XXXHIGH;
    }

    public static int getStatusBarHeight() {
        Resources mResources = App.getContext().getResources();
        // The platform's status_bar_height dimen is looked up by name; when it is absent the id is
        // 0 and the height stays 0.
        int resourceId = mResources.getIdentifier("status_bar_height", "dimen", "android");

        int result = 0;
        if (resourceId > 0) {
            result = mResources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getActionBarHeight() {
        int actionBarHeight = 0;
        final TypedValue tv = new TypedValue();
        // Resolves actionBarSize from the application theme; a theme without that attribute leaves
        // the height at 0.
        if (App.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, displayMetrics);
        }
        return actionBarHeight;

    }




    public static int getSoftButtonsBarHeight(AppCompatActivity appCompatActivity) {
        // getRealMetrics exists only from API 17, so older versions report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            // getMetrics gives the usable height without system decorations and getRealMetrics the
            // full display. The usable height must be saved before the same object is refilled; a
            // real height of 1920 and a usable height of 1794 gives 126.
            appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            appCompatActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    public static float getAvailableScreenHeight(){
        // The soft button bar is not subtracted here; for example, 1794 - 168 - 72 gives 1554.
        float availableScreenHeight = ScreenUtility.getScreenHeight()-  ScreenUtility.getActionBarHeight()- ScreenUtility.getStatusBarHeight();
        return availableScreenHeight;
    }
}
