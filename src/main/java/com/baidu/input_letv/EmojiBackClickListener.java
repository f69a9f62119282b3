/*
 * Closes the emoji activity when its banner back view is clicked. Clicks on any other view id do
 * nothing.
 */
package com.baidu.input_letv;

import android.view.View;

class EmojiBackClickListener implements View.OnClickListener {
    EmojiBackClickListener(ImeOpcateEmojiActivity activity) {
        emojiActivity = activity;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.banner_back:
                emojiActivity.finish();
            default:
                break;
        }
    }

    final ImeOpcateEmojiActivity emojiActivity;
}
