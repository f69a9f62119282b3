package com.baidu.input.ime.front.floatwindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 拖出后的隐藏动画结束, 图标已让位于内容面板, 移除图标.
 */
class HideEndListener implements Animation.AnimationListener {
    final FloatIconView owner;

    HideEndListener(FloatIconView owner) {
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
