/*
 * Helpers that find drawables of the running app by resource name, either as an android.resource
 * URI or as a numeric id, plus one that resets a drawable's state set.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dormeno.semerkandtakvimi.App;

public class DrawableUtility {
    
    /**
     * A zero-length state array shared by every call; passing it to setState makes the drawable
     * drop states such as pressed or selected.
     */
    private static final int[] EMPTY_STATE = {};
    
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
    
    public static Uri getDrawableUri(String resourceName) {
        Uri uri = Uri.parse(
                "android.resource://" + App.getContext().getPackageName() + "/drawable/" + resourceName);
        return uri;
    }
    
    /**
     * getIdentifier returns 0 when no drawable of that name exists.
     */
    public static int getDrawableIdentifier(String resourceName) {
        return App.getContext().getResources()
                .getIdentifier(resourceName, "drawable", App.getContext().getPackageName());
    }
}
