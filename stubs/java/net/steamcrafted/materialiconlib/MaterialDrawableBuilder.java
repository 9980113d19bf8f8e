// Stand-in for net.steamcrafted:materialiconlib:1.1.5, written from the app's callers.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a placeholder icon drawable: no glyph art is bundled, so every icon is drawn
 * as a round dot of the requested color, sized 24dp.
 */
public class MaterialDrawableBuilder {

    /** The icons the app names. */
    public enum IconValue {
        ALARM,
        BOOKMARK,
        CHECKERBOARD,
        CHEVRON_DOWN,
        CHEVRON_RIGHT,
        CHEVRON_UP,
        CLOUD_CHECK,
        CLOUD_DOWNLOAD,
        DELETE,
        ERASER_VARIANT,
        FILE,
        HEART,
        HEART_OUTLINE,
        MAGNIFY,
        MAP_MARKER,
        MAP_MARKER_PLUS,
        PAUSE,
        PLAY,
        RAY_END_ARROW,
        SETTINGS,
        SHARE_VARIANT,
        SPEEDOMETER
    }

    private static final int ICON_SIZE_DP = 24;
    private static final int ACTIONBAR_ICON_SIZE_DP = 24;

    private final Context context;
    private IconValue icon;
    private int color = Color.BLACK;
    private int sizeDp = ICON_SIZE_DP;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setToActionbarSize() {
        this.sizeDp = ACTIONBAR_ICON_SIZE_DP;
        return this;
    }

    public Drawable build() {
        float density = context.getResources().getDisplayMetrics().density;
        int px = Math.max(1, Math.round(sizeDp * density));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(px, px);
        drawable.setBounds(0, 0, px, px);
        return drawable;
    }
}
