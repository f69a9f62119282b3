/*
 * Posted 2 seconds after a show: clears any running animation and plays the half-width slide
 * toward the icon's current side, whose end goes to slideListener.
 */
package com.baidu.input.ime.front.floatwindow;

class SlideRunnable implements Runnable {
    final FloatIconView owner;

    SlideRunnable(FloatIconView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.iconView.clearAnimation();
        if (owner.isLeftSide) {
            owner.iconView.startAnimation(owner.leftSlideAnim);
        } else {
            owner.iconView.startAnimation(owner.rightSlideAnim);
        }
    }
}
