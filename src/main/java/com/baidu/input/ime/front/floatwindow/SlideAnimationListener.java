package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 滑向半隐藏位置的动画结束后, 图标停在半隐藏位置.
 */
class SlideAnimationListener implements Animation.AnimationListener {
    final FloatIconView owner;

    SlideAnimationListener(FloatIconView owner) {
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
        owner.iconView.clearAnimation();
        owner.setStatus(FloatIconView.Status.HALF);
    }
}
