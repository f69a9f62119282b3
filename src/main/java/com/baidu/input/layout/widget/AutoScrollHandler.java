/*
 * Drives auto-scrolling of an AutoScrollViewPager: each message with what 0 advances one page and
 * posts the next message, so the cycle repeats.
 */
package com.baidu.input.layout.widget;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
    final AutoScrollViewPager viewPager;

    AutoScrollHandler(AutoScrollViewPager vp) {
        viewPager = vp;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0:
                // The auto-scroll speed applies only to this scrollOnce; the swipe factor is
                // restored right after, so user swipes keep their own speed.
                viewPager.scroller.setSpeedScale(viewPager.autoScrollFactor);
                viewPager.scrollOnce();
                viewPager.scroller.setSpeedScale(viewPager.swipeScrollFactor);
                // The wait is the interval plus the scaled duration of the scroll just started, so
                // the pause begins once the animation ends.
                viewPager.sendScrollMessage(viewPager.interval + viewPager.scroller.getDuration());
                break;
            default:
                break;
        }
    }
}
