package com.baidu;

import android.view.animation.Animation;

/**
 * Removes the search float window once its out animation has ended; the removal is posted, so it
 * runs after the animation's last frame.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final SearchFloatWindow window;

    AnimationEndListener(SearchFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        window.post(new HideWindowTask(this));
    }
}
