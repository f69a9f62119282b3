/*
 * Handles a click on an ad cell of the store grid by running the default click action of the
 * package's ad info.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final EmojiStoreAdapter adapter;
    final ZipEmojiPkg item;

    AdClickListener(EmojiStoreAdapter adapter, ZipEmojiPkg item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        item.adInfo.performDefaultClick();
    }
}
