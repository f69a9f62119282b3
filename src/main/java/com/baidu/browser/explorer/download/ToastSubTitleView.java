/*
 * Single-line view that draws a title followed directly by a percent string in a second color, on
 * one baseline. Text sizes are given in dp and converted to pixels on the shared Paint. The
 * measured height follows the paint's font metrics, so the text size decides how tall the view is.
 */
package com.baidu.browser.explorer.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.baidu.browser.explorer.utils.DrawUtils;

class ToastSubTitleView extends View {

    public ToastSubTitleView(Context context) {
        super(context);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mTextColor = 0xff595f6e;
        percentColor = 0xff0954a7;
        paint = new Paint();
        paint.setAntiAlias(true);
        // Default size is 10.67 dp; at density 2 that is 21.34 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.67f, displayMetrics));
    }

    private String titleText;
    private String percentText;
    private Paint paint;
    private int mTextColor;
    private int percentColor;

    protected void setText(String text) {
        this.titleText = text;
    }

    protected void setPercentText(String per) {
        this.percentText = per;
    }

    protected void setTextColor(int color) {
        this.mTextColor = color;
    }

    /**
     * Takes dp, not px; for example, 11.67 at density 3 becomes 35.01 px. The next measure pass
     * picks up the new height.
     */
    protected void setTextSize(float textSize) {
        if (paint != null) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getResources().getDisplayMetrics()));
        }
    }

    protected void setPercentColor(int percentColor) {
        this.percentColor = percentColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing unless both strings are non-empty.
        if (paint != null && !TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(percentText)) {
            int y = (int) DrawUtils.centerTextY(getMeasuredHeight(), paint);
            paint.setColor(mTextColor);
            int x = 0;
            canvas.drawText(titleText, x, y, paint);
            // The percent text starts where the title's measured width ends, with no gap.
            x += (int) (paint.measureText(titleText));
            paint.setColor(percentColor);
            canvas.drawText(percentText, x, y, paint);
        }
    }

    /**
     * Width is the spec's size whatever its mode. Height is the font's bottom minus its top, and
     * the offered height is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, paint != null
                         ? (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top)
                         : height);
    }
}
