/*
 * When the slide ends, clears the finished animation from the icon view and then sets the icon's
 * status to HALF.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 滑向半隐藏位置的动画结束后, 图标停在半隐藏位置.
 */
class SlideAnimationListener extends IconAnimationListener {
    SlideAnimationListener(FloatIconView owner) {
        super(owner);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.iconView.clearAnimation();
        owner.setStatus(FloatIconView.Status.HALF);
    }
}
