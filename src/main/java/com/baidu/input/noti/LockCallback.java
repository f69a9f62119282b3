/*
 * Two callbacks, for a lock being switched on and off.
 */
package com.baidu.input.noti;

public interface LockCallback {
    void lockOn();

    void lockOff();
}
