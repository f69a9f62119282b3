/*
 * Closes the delete confirmation dialog when it is cancelled, for example with the back key,
 * without deleting anything.
 */
package com.baidu.input.layout.store.emoji;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnCancelListener {
    final EmojiSortView owner;

    DeleteCancelListener(EmojiSortView owner) {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
