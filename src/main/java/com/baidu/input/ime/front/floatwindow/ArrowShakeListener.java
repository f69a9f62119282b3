/*
 * After a shake ends, starts the fade-out on the arrow that matches the icon's current side.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 箭头晃动结束后淡出.
 */
class ArrowShakeListener extends IconAnimationListener {
    /**
     * Shared fade animation, started on whichever arrow matches isLeftSide when the shake ends.
     */
    final Animation fadeOut;

    ArrowShakeListener(FloatIconView owner, Animation fadeOut) {
        super(owner);
        this.fadeOut = fadeOut;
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
