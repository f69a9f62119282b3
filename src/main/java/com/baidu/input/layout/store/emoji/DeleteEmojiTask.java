/*
 * Body of the worker thread started by EmojiSortView.deleteEmoji. It deletes the package through
 * the shared emoji manager, then posts the result to the view's handler.
 */
package com.baidu.input.layout.store.emoji;

class DeleteEmojiTask implements Runnable {
    final EmojiSortView owner;
    final String id;
    final int pos;

    DeleteEmojiTask(EmojiSortView owner, String id, int pos) {
        this.owner = owner;
        this.id = id;
        this.pos = pos;
    }

    public void run() {
        boolean deleted = com.baidu.input.pub.GlobalState.emojiManager.deletePackage(id, owner.getType());
        // The message has what=1, arg1 holds the list position and obj holds the boolean result;
        // DeleteResultHandler unpacks them in that form.
        owner.deleteHandler.sendMessage(owner.deleteHandler.obtainMessage(1, pos, 0, deleted));
    }
}
