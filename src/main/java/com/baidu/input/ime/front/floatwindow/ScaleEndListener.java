/*
 * When the animation ends, shows the arrow on the icon's side: the left arrow if isLeftSide is
 * set, otherwise the right one.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 图标弹跳到一半时显示指向滑动方向的箭头.
 */
class ScaleEndListener extends IconAnimationListener {
    ScaleEndListener(FloatIconView owner) {
        super(owner);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.isLeftSide) {
            owner.leftArrowView.setVisibility(View.VISIBLE);
        } else {
            owner.rightArrowView.setVisibility(View.VISIBLE);
        }
    }
}
