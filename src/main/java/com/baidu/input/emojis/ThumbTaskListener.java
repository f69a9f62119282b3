/*
 * Counts down the latch shared by downloadRecommend once, when a thumbnail download reports state
 * 3; other states leave the count unchanged.
 */
package com.baidu.input.emojis;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

import java.util.concurrent.CountDownLatch;

final class ThumbTaskListener implements TaskStateListener {
    final CountDownLatch latch;
    
    ThumbTaskListener (CountDownLatch countdownlatch) {
        this.latch = countdownlatch;
    }

    @Override
    public void onStateChange(LinkTask linktask, int state) {
        if (state == 3) {
            this.latch.countDown();
        }
    }
}
