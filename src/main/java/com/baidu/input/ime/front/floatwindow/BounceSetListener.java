package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 箭头弹跳结束后开始左右晃动.
 */
class BounceSetListener implements Animation.AnimationListener {
    final FloatIconView owner;

    BounceSetListener(FloatIconView owner) {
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
        if (owner.isLeftSide) {
            owner.leftArrowView.startAnimation(owner.leftShakeAnim);
        } else {
            owner.rightArrowView.startAnimation(owner.rightShakeAnim);
        }
    }
}
