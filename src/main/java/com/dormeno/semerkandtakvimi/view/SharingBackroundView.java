/*
 * A row view that wraps one ImageView inflated from sharing_background_view; it loads an image by
 * drawable name and shows selection by switching the image's background between the border
 * drawable and none.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.utility.DrawableUtility;

public class SharingBackroundView extends LinearLayout {
    
    private ImageView imageView;
    
    public SharingBackroundView(Context context) {
        super(context);
        initViews(context);
    }
    
    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout's children to it, so findViewById
        // below can find the image.
        LayoutInflater.from(context).inflate(R.layout.sharing_background_view, this);
        imageView = findViewById(R.id.imageview);
    }
    
    public Drawable getDrawable() {
        return imageView.getDrawable();
    }
    
    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
    
    public void setImageUri(String drawableName) {
        imageView.setImageURI(DrawableUtility.getDrawableUri(drawableName));
    }
    
    public void select() {
        imageView.setBackgroundResource(R.drawable.border);
    }
    
    public void deselect() {
        // Resource id 0 removes the background, and with it the border.
        imageView.setBackgroundResource(0);
    }
}
