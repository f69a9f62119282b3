/*
 * Posted by FloatIconView for the guide: moves the icon to HALF and plays the bounce set for its
 * current side, which setupArrowAnimations must have built before this runs.
 */
package com.baidu.input.ime.front.floatwindow;

class ShowBounceRunnable implements Runnable {
    final FloatIconView owner;

    ShowBounceRunnable(FloatIconView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setStatus(FloatIconView.Status.HALF);
        if (owner.isLeftSide) {
            owner.iconView.startAnimation(owner.leftBounceSet);
        } else {
            owner.iconView.startAnimation(owner.rightBounceSet);
        }
    }
}
