/*
 * Drives the input view around an animation: the view becomes visible when the animation starts
 * and, when it ends, is hidden again, the content view is reset, the panel is hidden and the float
 * views are re-evaluated.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.View;
import android.view.animation.Animation;

class ContentShowAnimationListener implements Animation.AnimationListener {
    final FloatContentView content;

    ContentShowAnimationListener(FloatContentView caller) {
        content = caller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        content.inputView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //Nothing need to do
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        content.inputView.setVisibility(View.GONE);
        content.resetView();
        content.config.hideContent();
        // Recheck runs last, once the panel is gone, so it decides afresh which icon or hotspot to
        // show.
        content.config.recheck();
    }
}
