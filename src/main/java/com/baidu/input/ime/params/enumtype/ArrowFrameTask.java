/*
 * Each tick advances the frame shared with an EditArrowAnimator and, from the timer thread, posts
 * a redraw of the area its arrows cover.
 */
package com.baidu.input.ime.params.enumtype;

import java.util.TimerTask;

class ArrowFrameTask extends TimerTask {
    final EditArrowAnimator owner;

    ArrowFrameTask(EditArrowAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.frame++;
        // 防止帧数过大并溢出
        owner.frame = (byte) (owner.frame % EditArrowAnimator.alphaSteps.length);
        if (owner.view != null) {
            int side = owner.getExtent();
            // Reversed drawing puts arrows on all four sides, so the area grows by the extent each
            // way; otherwise arrows sit only above and below.
            if (owner.reversed) {
                owner.view.postInvalidate(owner.bounds.left - side, owner.bounds.top - side,
                    owner.bounds.right + side, owner.bounds.bottom + side);
            } else {
                owner.view.postInvalidate(owner.bounds.left, owner.bounds.top - side,
                    owner.bounds.right, owner.bounds.bottom + side);
            }
        }
    }
}
