/*
 * A view that paints a translucent black overlay and never handles touches.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.CandSkin;
import com.baidu.KeyboardSettings;
import com.baidu.input.pub.GlobalState;

public class ShadowView extends View {

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNight(canvas);
    }

    public final void drawNight(Canvas canvas) {
        // Draws only when supportsFlag32 is set. It uses alpha 0x7f when a skin is applied,
        // styleMode is 0 and night mode is off, and alpha 0x55 otherwise.
        if (KeyboardSettings.supportsFlag32) {
            boolean isDark = GlobalState.skinApplied && CandSkin.styleMode == 0
                    && !GlobalState.nightMode;
            if (isDark) {
                canvas.drawColor(0x7f000000);
            } else {
                canvas.drawColor(0x55000000);
            }
        }
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returning false here tells the parent that neither this view nor any listener handled the
     * touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
