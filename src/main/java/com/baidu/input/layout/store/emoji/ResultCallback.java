/*
 * Receives one result string; EmojiItemAdapter.toUI calls it on a successful result.
 */
package com.baidu.input.layout.store.emoji;

public interface ResultCallback {
    void onResult(String data);
}
