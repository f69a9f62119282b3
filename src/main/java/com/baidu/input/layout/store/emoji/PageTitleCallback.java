/*
 * Receives a result for the given uid, with succ reporting the outcome.
 */
package com.baidu.input.layout.store.emoji;

public interface PageTitleCallback {
    public void notifyResult(String uid, boolean succ);
}
