package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 箭头晃动结束后淡出.
 */
class ArrowShakeListener implements Animation.AnimationListener {
    final FloatIconView owner;
    final Animation fadeOut;

    ArrowShakeListener(FloatIconView owner, Animation fadeOut) {
        this.owner = owner;
        this.fadeOut = fadeOut;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.isLeftSide) {
            owner.leftArrowView.startAnimation(fadeOut);
        } else {
            owner.rightArrowView.startAnimation(fadeOut);
        }
    }
}
