// Stand-in for net.steamcrafted:materialiconlib:1.1.5, written from the app's callers.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing a {@link MaterialDrawableBuilder} icon in a given color.
 * Custom XML attributes are not read; a plain android:src is kept and tinted by setColor.
 */
public class MaterialIconView extends ImageView {

    private MaterialDrawableBuilder.IconValue icon;
    private int color = Color.BLACK;
    private Drawable ownDrawable;

    public MaterialIconView(Context context) {
        super(context);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Tints the icon with the given ARGB color. */
    public void setColor(int color) {
        this.color = color;
        Drawable current = getDrawable();
        if (icon != null || current == null || current == ownDrawable) {
            showIcon();
        } else {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Shows the given icon in the current color. */
    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        this.icon = icon;
        showIcon();
    }

    private void showIcon() {
        ownDrawable = MaterialDrawableBuilder.with(getContext())
                .setIcon(icon)
                .setColor(color)
                .build();
        setImageDrawable(ownDrawable);
    }
}
