/*
 * Positive-button handler of the delete confirmation dialog. It closes the dialog, then asks the
 * sort view to delete the package with the stored id at the stored list position.
 */
package com.baidu.input.layout.store.emoji;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final EmojiSortView owner;
    final String id;
    final int pos;

    DeleteConfirmListener(EmojiSortView owner, String id, int pos) {
        this.owner = owner;
        this.id = id;
        this.pos = pos;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.deleteEmoji(id, pos);
    }
}
