/*
 * When the slide-out animation starts, notifies the panel through onSugMoreClosing. When it ends,
 * dismisses the owning view, which closes the popup and removes its child views.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.animation.Animation;

class SugMoreSlideOutListener implements Animation.AnimationListener {
    final SugMoreView owner;

    SugMoreSlideOutListener(SugMoreView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.owner.onSugMoreClosing();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
