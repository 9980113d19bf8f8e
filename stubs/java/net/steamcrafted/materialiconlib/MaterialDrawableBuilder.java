// Stand-in for net.steamcrafted:materialiconlib:1.1.5, written from the app's callers.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a placeholder icon drawable: no glyph art is bundled, so every icon is drawn
 * as a plain shape of the requested color, sized 24dp, one shape per icon, with the
 * icon's word cut out of it.
 */
public class MaterialDrawableBuilder {

    /** The icons the app names, each with its word and its shape: the corner radii as shares of half the size, none for an oval. */
    public enum IconValue {
        ALARM("Alarm"),
        BOOKMARK("Ayraç", 0, 0, 1, 1),
        CHECKERBOARD("Dama", 1, 0, 1, 0),
        CHEVRON_DOWN("Aşağı", 0, 0, 1, 1),
        CHEVRON_RIGHT("İleri", 0, 1, 1, 0),
        CHEVRON_UP("Yukarı", 1, 1, 0, 0),
        CLOUD_CHECK("Hazır", 0.4f, 0.4f, 0.4f, 0.4f),
        CLOUD_DOWNLOAD("İndir", 0, 0, 1, 1),
        DELETE("Sil", 0, 0, 0, 0),
        ERASER_VARIANT("Sil", 1, 0, 1, 0),
        FILE("Dosya", 0, 0, 0, 0),
        HEART("Beğen"),
        HEART_OUTLINE("Beğen", 0, 0, 0, 0),
        MAGNIFY("Ara"),
        MAP_MARKER("Konum", 1, 1, 0, 1),
        MAP_MARKER_PLUS("Ekle", 0.4f, 0.4f, 0.4f, 0.4f),
        PAUSE("Durdur", 0, 0, 0, 0),
        PLAY("Oynat", 0, 1, 1, 0),
        RAY_END_ARROW("Ok", 0, 1, 1, 0),
        SETTINGS("Ayar", 0.4f, 0.4f, 0.4f, 0.4f),
        SHARE_VARIANT("Paylaş", 0, 1, 0, 1),
        SPEEDOMETER("Hız", 1, 1, 0, 0);

        private final String word;
        private final float[] corners;

        IconValue(String word, float... corners) {
            this.word = word;
            this.corners = corners;
        }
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
        GradientDrawable drawable = new WordDrawable(icon == null ? null : icon.word);
        if (icon == null || icon.corners.length == 0) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            float[] radii = new float[8];
            for (int i = 0; i < radii.length; i++) {
                radii[i] = icon.corners[i / 2] * px / 2f;
            }
            drawable.setCornerRadii(radii);
        }
        drawable.setColor(color);
        drawable.setSize(px, px);
        drawable.setBounds(0, 0, px, px);
        return drawable;
    }

    /** The icon's shape with its word cut out, so that the word shows what lies behind it. */
    private static class WordDrawable extends GradientDrawable {

        private final String word;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WordDrawable(String word) {
            this.word = word;
            paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        public void draw(Canvas canvas) {
            if (word == null) {
                super.draw(canvas);
                return;
            }
            Rect bounds = getBounds();
            int layer = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null);
            super.draw(canvas);
            paint.setTextSize(bounds.height() * 0.45f);
            paint.setTextSize(Math.min(paint.getTextSize(), paint.getTextSize() * bounds.width() * 0.9f / paint.measureText(word)));
            canvas.drawText(word, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
            canvas.restoreToCount(layer);
        }
    }
}
