/*
 * Base for icon animation listeners: holds the owning FloatIconView and leaves start and repeat
 * empty, so subclasses only implement onAnimationEnd.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 图标动画的监听基类: 只在动画结束时做事.
 */
abstract class IconAnimationListener implements Animation.AnimationListener {
    final FloatIconView owner;

    IconAnimationListener(FloatIconView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
