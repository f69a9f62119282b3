/*
 * Hides the banner through its config once an animation ends; start and repeat events do nothing.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

/**
 * 横幅淡出结束后移除横幅.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final FloatBannerView banner;

    HideAnimationListener(FloatBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Waiting for the end keeps the banner shown for the whole animation.
        banner.config.hideBanner();
    }
}
