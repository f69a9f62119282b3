/*
 * Hooks for a detail load's start and end, and a query whether it was cancelled.
 */
package com.baidu.input.layout.store.emoji;

public interface EmojiDetailLoadListener {
    public void onLoadStart();
    public boolean isLoadCancelled();
    public void onLoadEnd();
}
