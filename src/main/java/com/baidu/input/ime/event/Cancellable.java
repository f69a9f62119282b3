package com.baidu.input.ime.event;

/** a cancellable controller */
public interface Cancellable {
    /** cancel the current controller */
    void cancel();
}
