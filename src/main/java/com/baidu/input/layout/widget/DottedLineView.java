/*
 * Draws one horizontal dashed line across the view's width, at the top padding. Dash length, gap,
 * stroke width and color start from field defaults and are overridden by any dottedline attributes
 * that readAttributes finds in XML.
 */
package com.baidu.input.layout.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.input_letv.R;

@SuppressLint("DrawAllocation")
public class DottedLineView extends View {
    /**
     * Defaults are raw pixels; values read from XML come back from getDimension already converted
     * to pixels.
     */
    private float dashGap = 3f;
    private float dashLength = 3f;
    // 画笔宽度
    private float strokeWidth = 1f;
    // 画笔颜色
    private int lineColor = Color.parseColor("#cfcfcf");

    public DottedLineView(Context context) {
        super(context);
    }

    public DottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DottedLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dottedline);
        // getIndexCount covers only attributes actually set in XML, so unset ones keep their
        // defaults.
        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int attr = a.getIndex(i);
            initAttr(attr, a);
        }
        a.recycle();
    }

    /**
     * attr is an index into R.styleable.dottedline: 0 color, 1 dash length, 2 dash gap, 3 stroke
     * width. Any other index is ignored.
     */
    public void initAttr(int attr, TypedArray a) {
        if (attr == 2) {
            dashGap = a.getDimension(attr, dashGap);
        } else if (attr == 3) {
            strokeWidth = a.getDimension(attr, strokeWidth);
        } else if (attr == 1) {
            dashLength = a.getDimension(attr, dashLength);
        } else if (attr == 0) {
            lineColor = a.getColor(attr, lineColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Paint and its dash effect are rebuilt on every draw from the current fields.
        Paint paint = new Paint(Paint.DEV_KERN_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Dashes alternate dashLength on and dashGap off, starting at phase 0; with the defaults
        // that is 3 px drawn, then 3 px skipped.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
        paint.setColor(lineColor);
        // The line runs from the left padding to the measured width minus the right padding, at y
        // equal to the top padding; the stroke is centered on that y, so half of it lies above.
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight()
                , getPaddingTop(), paint);
    }

}
