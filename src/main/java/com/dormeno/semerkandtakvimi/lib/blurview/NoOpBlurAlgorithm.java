/*
 * Blur algorithm that leaves its input untouched. blur returns the same bitmap, destroy frees
 * nothing, and ARGB_8888 is the reported config.
 */
package com.dormeno.semerkandtakvimi.lib.blurview;

import android.graphics.Bitmap;

class NoOpBlurAlgorithm implements BlurAlgorithm {

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return bitmap;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }
}
