// Stand-in for the vendored BlurView's SupportRenderScriptBlur (androidx RenderScript blur, a renderer
// Robolectric cannot run): it leaves the picture as it is.
package com.dormeno.semerkandtakvimi.lib.supportrenderscriptblur;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormeno.semerkandtakvimi.lib.blurview.BlurAlgorithm;

public class SupportRenderScriptBlur implements BlurAlgorithm {

    public SupportRenderScriptBlur(Context context) {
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

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
