/*
 * A Scroller that multiplies every requested scroll duration by a settable factor, which defaults
 * to 1.0.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    private double speedScale;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        speedScale = 1.0;
    }

    public void setSpeedScale(double scale) {
        speedScale = scale;
    }

    /**
     * For example, 600 ms at scale 2.0 lasts 1200 ms; the product is truncated to an int.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scale the requested duration
        super.startScroll(startX, startY, dx, dy, (int) (duration * speedScale));
    }
}
