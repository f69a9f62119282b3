/*
 * Pages forward on a timer. startAutoScroll posts one delayed MSG_SCROLL to AutoScrollHandler, and
 * scrollOnce moves to the next page or wraps to the first. Detaching drops the pending message,
 * and reattaching posts it again while auto-scroll is still on.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewPager that moves on by one page every interval while auto-scroll is on; the auto-scroll
 * runs slower than a swipe settles.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int MSG_SCROLL = 0;

    final FixedSpeedScroller scroller;
    final AutoScrollHandler handler;
    double autoScrollFactor = 3.0;
    double swipeScrollFactor = 1.0;
    long interval = 3000;
    /**
     * Remembered apart from the handler's queue so that onAttachedToWindow knows whether to
     * resume.
     */
    private boolean autoScrolling;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedSpeedScroller(context, INTERPOLATOR);
        setScroller(scroller);
        handler = new AutoScrollHandler(this);
    }

    /** Moves to the next page, back to the first after the last. */
    void scrollOnce() {
        PagerAdapterBase adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter, no pages or a single page, there is nowhere to move.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 3 pages on page 2, next is 3, so the pager jumps to page 0 without animation
        // instead of sliding back across every page.
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    void sendScrollMessage(long delayTimeInMills) {
        // Dropping the pending message first keeps at most one scroll queued, so repeated starts
        // do not shorten the interval.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayTimeInMills);
    }

    public void startAutoScroll() {
        autoScrolling = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(MSG_SCROLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            sendScrollMessage(interval);
        }
    }
}
