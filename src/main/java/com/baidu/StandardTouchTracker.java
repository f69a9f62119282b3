package com.baidu;

/**
 * Follows two pointers, for typing with both thumbs.
 */
public final class StandardTouchTracker extends TouchTracker {
    public StandardTouchTracker() {
        super(2);
    }
}
