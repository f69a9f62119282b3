package com.baidu.input.ime.front.floatwindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 退出动画结束后移除图标.
 */
class ExitAnimationListener implements Animation.AnimationListener {
    final FloatIconView owner;

    ExitAnimationListener(FloatIconView owner) {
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
        owner.iconView.setVisibility(View.GONE);
        owner.imeController.hideIcon();
    }
}
