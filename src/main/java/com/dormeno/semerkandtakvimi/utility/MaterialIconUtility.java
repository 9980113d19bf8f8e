/*
 * Builds action-bar-sized Material icon drawables in a given color using the application context.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.graphics.drawable.Drawable;

import com.dormeno.semerkandtakvimi.App;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class MaterialIconUtility {

    /**
     * The color is passed through to the builder unchanged.
     */
    public static Drawable getIcon(MaterialDrawableBuilder.IconValue iconValue, int color){
        return  MaterialDrawableBuilder.with(App.getContext())
                                                    .setIcon(iconValue)
                                                    .setColor(color)
                                                    .setToActionbarSize()
                                                    .build();
    }
}
