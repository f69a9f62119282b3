/*
 * When the arrow fade-out ends, hides both arrows, whichever side the icon sits on.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 箭头淡出后隐藏箭头.
 */
class AlphaAnimationListener extends IconAnimationListener {
    AlphaAnimationListener(FloatIconView owner) {
        super(owner);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.leftArrowView.setVisibility(View.GONE);
        owner.rightArrowView.setVisibility(View.GONE);
    }
}
