/*
 * Draws a faint full ring with a coloured arc over it, plus the percentage in the middle when
 * enabled. showValue sets a percentage and a sweep angle. phase scales both, rising from 0 to 1
 * over a one-second animation. onDraw sizes the ring from the smaller side of the view.
 */
package com.dormeno.semerkandtakvimi.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Ring showing a share of a total as an arc (hatim progress), optionally with the percentage in its middle. */
public class CircleDisplay extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean drawText = true;
    /**
     * angle is in degrees and value in percent; onDraw multiplies both by phase.
     */
    private float angle;
    private float phase = 1f;
    private float value;

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(192, 255, 140));
        ringPaint.setColor(Color.argb(40, 0, 0, 0));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void showValue(float toShow, float total, boolean animated) {
        // A zero total shows 0 instead of dividing by zero. 12 of 30 gives value 40 and angle 144.
        value = total == 0 ? 0 : toShow / total * 100f;
        angle = total == 0 ? 0 : toShow / total * 360f;
        if (!animated) {
            // Sets phase back to 1 so the full value shows even if an earlier animation stopped
            // partway.
            phase = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float diameter = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the diameter, and the oval is inset by half the stroke so the
        // line stays inside the view. For a 200x300 view, the stroke is 20, the oval spans
        // 10..190, and it is then shifted down by 50.
        float stroke = diameter / 10f;
        arcPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, diameter - stroke / 2, diameter - stroke / 2);
        oval.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Canvas angles grow clockwise from the right, so the arc starts at 270 degrees, which is
        // the top.
        canvas.drawArc(oval, 270, angle * phase, false, arcPaint);
        if (drawText) {
            textPaint.setTextSize(diameter / 5f);
            // Dropping the baseline by a third of the text size roughly centres the digits
            // vertically.
            canvas.drawText(Math.round(value * phase) + "%", oval.centerX(), oval.centerY() + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
