/*
 * Keeps FrontContentView.animating true from the start to the end of whatever animation this
 * listener is attached to.
 */
package com.baidu.input.ime.front;

import android.view.animation.Animation;

/**
 * Marks the content view as animating while a slide runs.
 */
class ContentAnimationListener implements Animation.AnimationListener {
    final FrontContentView owner;

    ContentAnimationListener(FrontContentView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Repeats leave the flag alone, so it clears only when the animation ends.
        owner.animating = false;
    }
}
