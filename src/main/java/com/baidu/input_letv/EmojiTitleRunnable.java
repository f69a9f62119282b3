/*
 * Sets the emoji activity's title text on the UI thread. A non-empty received name is used as is;
 * otherwise a fallback string is chosen by the activity's type.
 */
package com.baidu.input_letv;

import android.text.TextUtils;

class EmojiTitleRunnable implements Runnable {
    EmojiTitleRunnable(EmojiTitleCallback callback, String title) {
        emojiCallback = callback;
        name = title;
    }

    public void run() {
        // A null or empty name falls back to a resource string: type 1 picks the icon variant, and
        // any other type picks the plain one.
        if (TextUtils.isEmpty(name)) {
            String title;
            if (emojiCallback.emojiActivity.type == 1) {
                title = emojiCallback.emojiActivity.getString(R.string.bottom_action_bar_emoji_icon);
            } else {
                title = emojiCallback.emojiActivity.getString(R.string.bottom_action_bar_emoji);
            }
            // A blank fallback is skipped, so the title view keeps its previous text.
            if (title != null && title.trim().length() != 0) {
                emojiCallback.emojiActivity.titleView.setText(title);
            }
        } else {
            emojiCallback.emojiActivity.titleView.setText(name);
        }
    }

    final EmojiTitleCallback emojiCallback;
    final String name;
}
