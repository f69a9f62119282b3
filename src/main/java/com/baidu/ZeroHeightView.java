/*
 * Supplies a screen-wide view one pixel high. Each time it is drawn in float mode, it shows the
 * float mode view anchored to itself unless that view is already showing.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.input.pub.GlobalState;

/**
 * A screen-wide view one pixel high that shows the float mode view when drawn.
 */

public class ZeroHeightView extends View
{

    /**
     * Kept for the FloatModeView.getInstance calls in onDraw.
     */
    Context context;
    
    View anchorView;
    
    public ZeroHeightView(Context context)
    {
        super(context);
        this.context = context;
        // Not focusable or enabled, so the view takes no input.
        this.setFocusable(false);
        this.setEnabled(false);
        anchorView = this;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs.
        setMeasuredDimension(GlobalState.screenW, 1);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (GlobalState.isFloatMode()) { 
            if (!FloatModeView.getInstance(context).isShowing()) {
                FloatModeView.getInstance(context).show(anchorView);
            }
        }
    }

}
