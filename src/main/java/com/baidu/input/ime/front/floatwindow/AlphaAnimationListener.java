package com.baidu.input.ime.front.floatwindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 箭头淡出后隐藏箭头.
 */
class AlphaAnimationListener implements Animation.AnimationListener {
    final FloatIconView owner;

    AlphaAnimationListener(FloatIconView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.leftArrowView.setVisibility(View.GONE);
        owner.rightArrowView.setVisibility(View.GONE);
    }
}
