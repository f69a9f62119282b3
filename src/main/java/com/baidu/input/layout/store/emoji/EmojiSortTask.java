/*
 * Loads the dialog's emoji package from the folder named by its uid (the path from
 * EmojiPkgManager.pathFor plus the uid) and passes the result to the dialog's doSort.
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.emojis.ExtendedEmojiPackage;

import java.io.File;

class EmojiSortTask implements Runnable {
    final EmojiDetailDialog dialog;

    EmojiSortTask(EmojiDetailDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        ExtendedEmojiPackage emoji = EmojiPkgCache
                .loadPackage(dialog.mContext,
                        EmojiPkgManager.pathFor(dialog.emojiInfo.uid, 1)
                                + File.separator + dialog.emojiInfo.uid, false);
        dialog.doSort(emoji);
    }
}
