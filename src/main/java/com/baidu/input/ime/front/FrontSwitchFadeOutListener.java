/*
 * Does the same list swap as the fade-in listener when the first half ends, but then starts
 * flipInClipAnimation on rootLayout instead of flipInNoteAnimation.
 */
package com.baidu.input.ime.front;

import android.view.View;
import android.view.animation.Animation;

/**
 * 用于监听{@link FrontContentView}切换动画中的淡出动画的监听器。
 */
class FrontSwitchFadeOutListener implements Animation.AnimationListener {

    final FrontContentView owner;

    FrontSwitchFadeOutListener(final FrontContentView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Type 1 makes the note list visible and hides the record list; every other type shows the
        // record list.
        if (1 == owner.currentType) {
            owner.recordListView.setVisibility(View.GONE);
            owner.noteListView.setVisibility(View.VISIBLE);
        } else {
            owner.noteListView.setVisibility(View.GONE);
            owner.recordListView.setVisibility(View.VISIBLE);
        }
        owner.rootLayout.startAnimation(owner.flipInClipAnimation);
    }
}
