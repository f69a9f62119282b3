/*
 * Draws one row of text under a seek bar. By default it shows max + 1 numbers centred in equal
 * cells. Once defaultMarks is false, it shows only a left-aligned and a right-aligned label. Text
 * size and colour come from the config activity's static values, read once when the view is
 * constructed.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.input_letv.ImeMainConfigActivity;

/**
 * Marks below a SeekBarPref's seek bar: the values start + i * step for each of the max + 1
 * positions, or only a left and a right label once they are set.
 */
public final class MarkView extends View {
    int max;
    int step;
    int start;
    String labelLeft;
    String labelRight;
    boolean defaultMarks = true;

    private final Paint paint = new Paint();

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(ImeMainConfigActivity.textSize * getResources().getDisplayMetrics().scaledDensity * 0.8f);
        paint.setColor(ImeMainConfigActivity.textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one rounded line of font spacing plus the vertical padding. Width follows the
        // parent's measure spec.
        int height = (int) (paint.getFontSpacing() + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent() is negative, so this puts the top of the text at the top padding.
        float y = getPaddingTop() - paint.ascent();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        if (!defaultMarks) {
            paint.setTextAlign(Paint.Align.LEFT);
            if (labelLeft != null) canvas.drawText(labelLeft, left, y, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            if (labelRight != null) canvas.drawText(labelRight, right, y, paint);
            return;
        }
        // A max of zero or less draws nothing.
        if (max <= 0) return;
        paint.setTextAlign(Paint.Align.CENTER);
        // Each value is centred in its cell. For example, with max 4 over 500 px, each cell is 100
        // px and the marks sit at 50, 150, 250, 350 and 450.
        float cell = (right - left) / (max + 1);
        for (int i = 0; i <= max; i++) {
            canvas.drawText(String.valueOf(start + i * step), left + cell * (i + 0.5f), y, paint);
        }
    }
}
