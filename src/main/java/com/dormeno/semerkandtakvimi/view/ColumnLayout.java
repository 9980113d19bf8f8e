/*
 * Paints one StaticLayout, built at the column width, in side-by-side columns, each holding as
 * many whole lines as fit the height minus padding. onMeasure keeps the given height and widens
 * the view to fit the columns needed. onDraw paints the same layout once per column, shifted and
 * clipped to that column's lines. Every setter drops the cached layout and requests a new measure
 * and draw.
 */
package com.dormeno.semerkandtakvimi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** Lays a long text out in side-by-side columns of a given width, each as high as the view (back page, landscape). */
public class ColumnLayout extends ViewGroup {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int columnWidth = 300;
    private int spacing;
    /**
     * Cached text layout; null means it is rebuilt on next use.
     */
    private StaticLayout layout;

    public ColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroup skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        update();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        update();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        update();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        update();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        update();
    }

    private void update() {
        layout = null;
        requestLayout();
        invalidate();
    }

    private StaticLayout getTextLayout() {
        if (layout == null) {
            layout = new StaticLayout(text, paint, columnWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return layout;
    }

    private int getLinesPerColumn(int height) {
        StaticLayout textLayout = getTextLayout();
        // Average line height: a 600 px layout of 20 lines gives 30, so a 330 px view with 15 px
        // top and bottom padding holds 10 lines.
        int lineHeight = textLayout.getLineCount() == 0 ? 1 : textLayout.getHeight() / textLayout.getLineCount();
        return Math.max(1, (height - getPaddingTop() - getPaddingBottom()) / Math.max(1, lineHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int lines = getTextLayout().getLineCount();
        // Ceiling division: 25 lines at 10 per column gives 3 columns; empty text still gets one.
        int columns = Math.max(1, (lines + getLinesPerColumn(height) - 1) / getLinesPerColumn(height));
        int width = getPaddingLeft() + getPaddingRight() + columns * columnWidth + (columns - 1) * spacing;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        StaticLayout textLayout = getTextLayout();
        int linesPerColumn = getLinesPerColumn(getHeight());
        for (int first = 0, column = 0; first < textLayout.getLineCount(); first += linesPerColumn, column++) {
            int last = Math.min(first + linesPerColumn, textLayout.getLineCount()) - 1;
            int top = textLayout.getLineTop(first);
            canvas.save();
            // Moves this column's first line to the top padding and the column one width plus
            // spacing further right per column.
            canvas.translate(getPaddingLeft() + column * (columnWidth + spacing), getPaddingTop() - top);
            canvas.clipRect(0, top, columnWidth, textLayout.getLineBottom(last));
            textLayout.draw(canvas);
            canvas.restore();
        }
    }
}
