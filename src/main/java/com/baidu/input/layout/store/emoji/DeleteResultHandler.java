/*
 * Handles the result posted by DeleteEmojiTask on the thread that created the handler. On success
 * it removes the row at arg1 from the shared list and redraws. On success or failure it closes the
 * progress dialog and bumps a settings counter.
 */
package com.baidu.input.layout.store.emoji;

import android.os.Handler;
import android.os.Message;

class DeleteResultHandler extends Handler {
    final EmojiSortView owner;

    DeleteResultHandler(EmojiSortView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean deleted = (Boolean) msg.obj;
        if (deleted) {
            owner.emojiList.remove(msg.arg1);
            // With one package left there is nothing to reorder, so dragging is turned off.
            if (owner.emojiList != null && owner.emojiList.size() == 1)
                owner.listView.setDragEnabled(false);
            else
                owner.listView.setDragEnabled(true);
            owner.adapter.notifyDataSetChanged();
        }
        owner.dismissProgressDialog();

        com.baidu.input.pub.GlobalState.settings.addCount((short) 330);
    }
}
