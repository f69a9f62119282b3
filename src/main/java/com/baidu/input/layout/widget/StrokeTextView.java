/*
 * Outlines the text of a TextView. onDraw first draws the text layout with a stroke-style paint in
 * a fixed dark colour, then restores the paint so the normal draw fills the letters on top.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters are outlined: the text is first drawn as a dark stroke, then filled in
 * its own colour on top.
 */
public class StrokeTextView extends TextView {
    private static final int STROKE_COLOR = 0xff333333;
    private final float strokeWidth;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels, so at density 3 the outline is 6 px wide.
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            int color = paint.getColor();
            canvas.save();
            // Moves the origin to the text area, as TextView does before drawing its layout, so
            // the outline lines up with the fill.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(STROKE_COLOR);
            layout.draw(canvas);
            // TextView draws with this same paint, so the fill style, zero stroke width and saved
            // colour must be restored before super.onDraw.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(color);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
