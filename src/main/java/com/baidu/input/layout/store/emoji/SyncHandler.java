/*
 * Runs on the thread that created the page. In order, it reloads the packages, appends them to the
 * page's list, pushes that list to the sort view and closes the loading dialog.
 */
package com.baidu.input.layout.store.emoji;

import android.os.Handler;
import android.os.Message;

class SyncHandler extends Handler {
    final EmojiSortPage owner;

    SyncHandler(EmojiSortPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        com.baidu.input.pub.GlobalState.emojiManager.loadPackages(true);
        owner.loadEmojiItems();
        owner.sortView.setDate(owner.emojiList);
        owner.dismissLoadingDialog();
    }
}
