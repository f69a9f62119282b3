/*
 * An ease-out curve, (t-1)^5+1: 0 maps to 0, 1 maps to 1, and 0.5 maps to 0.96875.
 */
package com.baidu.input.layout.widget;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;

    }
}
