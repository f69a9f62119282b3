package com.baidu;

/**
 * Follows up to ten pointers at once.
 */
public final class MultiTouchTracker extends TouchTracker {
    public MultiTouchTracker() {
        super(10);
    }
}
