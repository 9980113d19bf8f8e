/*
 * Draws one line of text with TextLayoutBuilder instead of a TextView. XML attributes give the
 * message, colour, size, alignment and style, and the builder is set up once in the constructor.
 * onMeasure builds the text Layout and onDraw paints it. setText and setTextColor drop that Layout
 * and ask for new layout and drawing, so nothing is drawn until the next measure builds it again.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;
import com.dormeno.semerkandtakvimi.R;

public class MessageView extends View {

    private Layout.Alignment alignment;
    private int styleIndex;
    private String message;
    private int color;
    private int textSize;
    private Layout layout;

    private TextLayoutBuilder layoutBuilder;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MessageView,
                0, 0);
        try {
            message = a.getString(R.styleable.MessageView_message);
            color = a.getColor(R.styleable.MessageView_messageColor, Color.WHITE);
            // The default is 14sp in pixels, using the font scale. For example, at scaledDensity
            // 2.0: 14 * 2 + 0.5 = 28.5, which is cut to 28.
            textSize = Math.round(a.getDimension(R.styleable.MessageView_messageSize, sp2px(14)));
            alignment = parseAlignment(a.getString(R.styleable.MessageView_alignment));
            // styleIndex is still 0 here, so a missing textStyle attribute gives style 0.
            styleIndex = a.getInt(R.styleable.MessageView_android_textStyle, styleIndex);
        } finally {
            a.recycle();
        }

        // A plain View with no background skips onDraw by default. This flag makes sure the text
        // gets drawn.
        setWillNotDraw(false);
        layoutBuilder = new TextLayoutBuilder()
                .setSingleLine(true)
                .setAlignment(alignment)
                .setTextSize(textSize)
                .setTextColor(color)
                .setTextStyle(styleIndex);
    }

    /**
     * Left empty because the view has no children. The text's position comes from the Layout built
     * in onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (layout != null) {
            layout.draw(canvas);
        }
    }

    public String getText() {
        return message;
    }

    public void setText(String message) {
        // Equal text returns at once with no relayout. When the current message is null, any new
        // value, null included, goes through.
        if (this.message != null && this.message.equals(message)){
            return;
        }

        this.layout = null;
        this.message = message;
        invalidate();
        requestLayout();
    }

    public int getTextColor() {
        return color;
    }

    public void setTextColor(int color) {
        if (this.color == color) {
            return;
        }

        this.layout = null;
        this.color = color;
        // The builder keeps the new colour for later builds. setText needs no builder change,
        // because onMeasure passes the message on every build.
        this.layoutBuilder = this.layoutBuilder.setTextColor(color);
        invalidate();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width, the text keeps its own natural width and the view takes the
        // Layout's size. Otherwise the view takes the full given width, even in AT_MOST mode. The
        // height spec is never read.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            layout = layoutBuilder.setText(message).setWidth(0, TextLayoutBuilder.MEASURE_MODE_UNSPECIFIED).build();
            // A null Layout from the builder measures as zero by zero.
            setMeasuredDimension(layout == null ? 0 : layout.getWidth(), layout == null ? 0 : layout.getHeight());
            return;
        }

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        layout = layoutBuilder.setText(message).setWidth(width).build();
        // Only the height follows the text. The width always equals the size the parent gave.
        setMeasuredDimension(width, layout == null ? 0 : layout.getHeight());
    }

    private int sp2px(float value) {
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values.
        return (int) (value * scale + 0.5f);
    }

    /**
     * Any value other than center or opposite, including a missing attribute, gives ALIGN_NORMAL.
     */
    private Layout.Alignment parseAlignment(String input) {
        if ("center".equals(input)) {
            return Layout.Alignment.ALIGN_CENTER;
        }
        if ("opposite".equals(input)) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }

        return Layout.Alignment.ALIGN_NORMAL;
    }


}
