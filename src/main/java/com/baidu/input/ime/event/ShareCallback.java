/*
 * Progress callback for ShareController: onStart when a request begins, onResult with 0 launched,
 * 1 failed, 2 canceled.
 */
package com.baidu.input.ime.event;

public interface ShareCallback {
    void onResult(byte result);

    void onStart();
}
