/*
 * Worker-thread body: it syncs the manager's packages, then signals SyncHandler, which builds the
 * list and closes the loading dialog.
 */
package com.baidu.input.layout.store.emoji;

class EmojiSyncTask implements Runnable {
    final EmojiSortPage owner;

    EmojiSyncTask(EmojiSortPage owner) {
        this.owner = owner;
    }

    public void run() {
        com.baidu.input.pub.GlobalState.emojiManager.syncPackages(false);
        owner.syncHandler.sendEmptyMessage(1);
    }
}
