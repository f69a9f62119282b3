/*
 * Reacts to the end of the content panel's show animation. It marks the panel UP, then either
 * finishes the show at once or, in portrait with no input shown, first asks for the soft keyboard
 * and finishes the show afterwards.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.animation.Animation;

import com.baidu.input.pub.GlobalState;

/**
 * 容器UI展示动画执行完毕之后的回调逻辑
 */

class ContentAnimationListener implements Animation.AnimationListener {
    final FloatContentView content;

    ContentAnimationListener(FloatContentView caller) {
        content = caller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //Nothing need to do
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //Nothing need to do
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        content.setStatus(FloatContentView.Status.UP);
        if (!content.isInputShown() && GlobalState.isPortrait) {
            // Both tasks go to the same handler, the keyboard at 10 ms and onShowFinished at 50
            // ms, so the finish step runs after the keyboard request.
            content.config.getHandler().postDelayed(new ShowKeyboardTask(this), 10);
            content.config.getHandler().postDelayed(new ShowContentTask(this), 50);
        } else {
            content.onShowFinished();
        }
        // Set last, after the finish step has been run or scheduled.
        content.animationDone = true;
    }
}
