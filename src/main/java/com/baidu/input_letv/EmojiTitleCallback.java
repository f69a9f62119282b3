/*
 * Receives the page title result and, on success, posts an EmojiTitleRunnable to the title view so
 * the text is set on the UI thread. A failed result leaves the title unchanged.
 */
package com.baidu.input_letv;

import com.baidu.input.layout.store.emoji.PageTitleCallback;

class EmojiTitleCallback implements PageTitleCallback {
    EmojiTitleCallback(ImeOpcateEmojiActivity activity) {
        emojiActivity = activity;
    }

    public void notifyResult(String title, boolean isSuccess) {
        if (isSuccess) {
            emojiActivity.titleView.post(new EmojiTitleRunnable(this, title));
        }
    }
    
    final ImeOpcateEmojiActivity emojiActivity;
}
