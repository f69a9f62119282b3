/*
 * Drives the middle of a FrontContentView switch: when the outgoing animation ends, it shows the
 * list that matches currentType and starts flipInNoteAnimation on rootLayout as the second half.
 */
package com.baidu.input.ime.front;

import android.view.View;
import android.view.animation.Animation;

/**
 * 用于监听{@link FrontContentView}切换动画前半段的监听器，结束后切换可见列表并开始后半段动画。
 */
class FrontSwitchFadeInListener implements Animation.AnimationListener {

    final FrontContentView mOwner;

    FrontSwitchFadeInListener(final FrontContentView owner) {
        this.mOwner = owner;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // currentType 1 shows the note list and hides the record list; any other value does the
        // reverse.
        if (1 == mOwner.currentType) {
            mOwner.recordListView.setVisibility(View.GONE);
            mOwner.noteListView.setVisibility(View.VISIBLE);
        } else {
            mOwner.noteListView.setVisibility(View.GONE);
            mOwner.recordListView.setVisibility(View.VISIBLE);
        }
        mOwner.rootLayout.startAnimation(mOwner.flipInNoteAnimation);
    }
}
