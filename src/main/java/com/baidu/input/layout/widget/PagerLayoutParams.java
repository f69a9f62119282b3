/*
 * Per-child layout parameters for the pager, read from XML attributes or defaulted to fill the
 * parent in both directions.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Layout parameters for the children of the ViewPager.
 */
public class PagerLayoutParams extends ViewGroup.LayoutParams {
    public int gravity;
    /**
     * Whether this view is a decor view.
     */
    public boolean isDecor;
    boolean needsMeasure;
    int position;
    int childIndex;
    float widthFactor = 0.f;

    public PagerLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs,
                ViewPager.LAYOUT_ATTRS);
        // gravity comes from the first entry of ViewPager.LAYOUT_ATTRS and defaults to Gravity.TOP
        // when it is absent. The TypedArray is recycled right after it is read.
        gravity = array.getInteger(0, Gravity.TOP);
        array.recycle();
    }
}
