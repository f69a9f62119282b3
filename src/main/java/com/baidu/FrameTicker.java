/*
 * A timer task that advances the owning animation by one frame per tick, wrapping at the frame
 * count. It counts each completed loop, redraws, and pauses the animation once three loops have
 * played.
 */
package com.baidu;

import java.util.TimerTask;

//动画帧
class FrameTicker extends TimerTask {
    final SkinAnimation owner;

    FrameTicker(SkinAnimation skinAnimation) {
        this.owner = skinAnimation;
    }

    public void run() {
        owner.frameIndex = (byte) (owner.frameIndex + 1);
        owner.frameIndex = (byte) (owner.frameIndex % owner.frames.length);
        if (owner.frameIndex == (byte) 0) {
            owner.loopCount = (byte) (owner.loopCount + 1);
        }
        owner.invalidateViews();
        if (owner.loopCount >= (byte) 3) {
            owner.pause();
        }
    }
}
