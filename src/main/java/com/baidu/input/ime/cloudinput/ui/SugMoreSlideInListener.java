/*
 * When the slide-in animation finishes, calls setInvisible(true) on the owning view's panel. The
 * start and repeat callbacks do nothing.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.animation.Animation;

class SugMoreSlideInListener implements Animation.AnimationListener {
    final SugMoreView owner;

    SugMoreSlideInListener(SugMoreView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.setInvisible(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
