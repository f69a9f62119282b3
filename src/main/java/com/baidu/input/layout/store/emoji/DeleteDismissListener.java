/*
 * Negative-button handler of the delete confirmation dialog. It only closes the dialog, so the
 * list stays as it was.
 */
package com.baidu.input.layout.store.emoji;

import android.content.DialogInterface;

class DeleteDismissListener implements DialogInterface.OnClickListener {
    final EmojiSortView owner;

    DeleteDismissListener(EmojiSortView owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
