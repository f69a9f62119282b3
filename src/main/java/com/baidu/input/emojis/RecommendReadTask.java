/*
 * Runs EmojiStore.downloadRecommend(2) on the Emoji_read thread that refresh starts.
 */
package com.baidu.input.emojis;

class RecommendReadTask implements Runnable {
    final EmojiStore store;
    
    RecommendReadTask (EmojiStore emojistore) {
        this.store = emojistore;
    }

    @Override
    public void run() {
        EmojiStore.downloadRecommend(2);
    }
}
