/*
 * Applies a finished drag to the shared list by removing the item at from and inserting it at to.
 * For example, [A, B, C] with 0→2 gives [B, C, A].
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.DownloadItem;
import com.baidu.input.layout.widget.dslv.DropListener;

class ItemDropListener implements DropListener {
    final EmojiSortView owner;

    ItemDropListener(EmojiSortView owner) {
        this.owner = owner;
    }

    public void drop(int from, int to) {
        if (from != to) {
            final DownloadItem item = owner.emojiList.remove(from);
            owner.emojiList.add(to, item);
            owner.adapter.notifyDataSetChanged();
            // Only real moves reach this point, so dropping an item where it started triggers no
            // save.
            if (owner.sortListener != null)
                owner.sortListener.onSortChanged();
        }
    }
}
