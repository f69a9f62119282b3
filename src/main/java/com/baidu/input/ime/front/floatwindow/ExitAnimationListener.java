/*
 * When the exit animation ends, hides the icon view and then asks the controller to hide the icon.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 退出动画结束后移除图标.
 */
class ExitAnimationListener extends IconAnimationListener {
    ExitAnimationListener(FloatIconView owner) {
        super(owner);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.iconView.setVisibility(View.GONE);
        owner.imeController.hideIcon();
    }
}
