/*
 * Contract for a blur step: blur a bitmap by a radius, release resources, and report bitmap
 * capabilities.
 */
package com.dormeno.semerkandtakvimi.lib.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {

    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();

    boolean canModifyBitmap();

    Bitmap.Config getSupportedBitmapConfig();
}
