/*
 * Builds the back side of a share image. It inflates share_back, styles it from the SharingConfig
 * picked by the stored share background id, and can render itself to a bitmap. Both constructors
 * run the same styling, so the look is fixed once the view is built. setText changes only the
 * text. getBitmap needs the view to be laid out first.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.SharingConfig;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.ResourceUtility;

public class CalendarBackTextView extends LinearLayout {

    public TextView textview;
    private View view;
    private ImageView ivTop;
    private ImageView ivBottom;
    private ImageView ivLogo;

    public CalendarBackTextView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CalendarBackTextView(Context context, AttributeSet attribute) {
        super(context, attribute);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.share_back, this);
        textview = view.findViewById(R.id.textview);
        ivTop = view.findViewById(R.id.imageview_top);
        ivBottom = view.findViewById(R.id.imageview_bottom);
        ivLogo = view.findViewById(R.id.imageview_logo);

        // The stored id is a string and is parsed here. A non-numeric value throws
        // NumberFormatException while the view is being built.
        SharingConfig config = DataProvider.getSharingConfig(Integer.parseInt(PreferenceManager.getShareBackgroundImageId()));
        Uri backgroundImageUri = ResourceUtility.getDrawableUri(config.getBackgroundImage());
        int textColor =  Color.parseColor(config.getTextColor());
        int imageColor =  Color.parseColor(config.getImageColor());

        // mutate gives this background its own drawable state, so the tint does not spread to
        // other views that share the same background resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(textview.getBackground()).mutate();
        DrawableCompat.setTint(wrappedDrawable, imageColor);

        // For inverse configs only the top image is turned 180 degrees, so it mirrors the bottom
        // one.
        if (config.isImageInverse()) {
            ivTop.setRotation(180);
        }

        // INVISIBLE, not GONE, so the logo keeps its space and the layout stays the same with or
        // without it.
        if (!config.hasLogo()) {
            ivLogo.setVisibility(INVISIBLE);
        }

        ivTop.setImageURI(backgroundImageUri);
        ivBottom.setImageURI(backgroundImageUri);

        textview.setTextColor(textColor);

        // Only the top image is checked. If the URI gave no drawable, both images get share_bg_0
        // as a background instead.
        if (ivTop.getDrawable() == null) {
            ivTop.setBackgroundResource(R.drawable.share_bg_0);
            ivBottom.setBackgroundResource(R.drawable.share_bg_0);
        }

    }

    public void setText(String text) {
        textview.setText(text);
    }

    /**
     * Draws this view and its children onto an ARGB_8888 bitmap of the same size.
     * Bitmap.createBitmap throws if the width or height is still zero, so call this only after
     * layout.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);

        return bitmap;
    }
}
