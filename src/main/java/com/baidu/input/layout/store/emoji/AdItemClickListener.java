/*
 * Handles a click on an ad row of the item list, from its button or its thumbnail, by running the
 * package's ad default click action.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;

class AdItemClickListener implements View.OnClickListener {
    final EmojiItemAdapter adapter;
    final ZipEmojiPkg item;

    AdItemClickListener(EmojiItemAdapter adapter, ZipEmojiPkg item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        item.adInfo.performDefaultClick();
    }
}
