/*
 * A FrameLayout whose setters return itself for chaining. Only setBlurAlgorithm changes state, and
 * setBlurRadius only requests a redraw.
 */
package com.dormeno.semerkandtakvimi.lib.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Frame meant to show the blurred root view behind it; this one draws its content unblurred. */
public class BlurView extends FrameLayout {

    private BlurAlgorithm blurAlgorithm = new NoOpBlurAlgorithm();

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(ViewGroup rootView) {
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable frameClearDrawable) {
        return this;
    }

    public BlurView setBlurAlgorithm(BlurAlgorithm algorithm) {
        // The outgoing algorithm is destroyed before the new one takes its place, so the first
        // replacement destroys the default no-op one.
        blurAlgorithm.destroy();
        blurAlgorithm = algorithm;
        return this;
    }

    public BlurView setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        invalidate();
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases whatever algorithm is current.
        blurAlgorithm.destroy();
    }
}
