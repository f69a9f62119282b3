/*
 * Starts the left or right shake on the matching arrow when the bounce ends, choosing by
 * isLeftSide at that moment.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 箭头弹跳结束后开始左右晃动.
 */
class BounceSetListener extends IconAnimationListener {
    BounceSetListener(FloatIconView owner) {
        super(owner);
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
