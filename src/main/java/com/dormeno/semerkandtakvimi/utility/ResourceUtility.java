/*
 * Looks up resource ids by name and builds android.resource URIs for the application's own
 * package, using the application context from App. The id lookups return 0 when no resource
 * matches, while the name-based URIs are built without checking that the resource exists.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.dormeno.semerkandtakvimi.App;

public class ResourceUtility {

    public static int getId(String resourceType, String resourceName) {
        return App.getContext().getResources().getIdentifier(resourceName, resourceType, App.getContext().getPackageName());
    }

    public static int getDrawableId(String name) {
        return App.getContext().getResources().getIdentifier(name, "drawable", App.getContext().getPackageName());
    }

    public static int getRawId(String name) {
        return App.getContext().getResources().getIdentifier(name, "raw", App.getContext().getPackageName());
    }

    public static final Uri getResourceUri(int id) throws Resources.NotFoundException {
        Resources res = App.getContext().getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + res.getResourcePackageName(id)
                + '/' + res.getResourceTypeName(id) + '/' + res.getResourceEntryName(id));
    }

    public static Uri getDrawableUri(String name) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + App.getContext().getPackageName()
                + "/drawable/" + name);
    }

    public static Uri getRawUri(String name) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + App.getContext().getPackageName()
                + "/raw/" + name);
    }

    public static String getStringResourceByName(Context context, String name) {
        // An unknown name yields id 0, which makes getString throw Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
