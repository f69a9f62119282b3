/*
 * Runs the floating icon's show animation with its isHome value read at run time; it is posted
 * with a delay when an icon drag ends.
 */
package com.baidu.input.ime.front.floatwindow;

class AnimationShowRunnable implements Runnable {
    final FloatIconTouchListener listener;

    AnimationShowRunnable(FloatIconTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.iconView.startAnimationShow(listener.iconView.isHome, false, false);
    }
};
