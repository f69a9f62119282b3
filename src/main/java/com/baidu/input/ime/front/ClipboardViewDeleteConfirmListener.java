/*
 * Confirm-button handler of the delete dialog. It deletes the one captured record from the panel's
 * clipboard database, wrapped in a single-element array because the delete call takes an array.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.clipboard.Record;

class ClipboardViewDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ClipboardViewDeleteAction action;
    final Record record;

    ClipboardViewDeleteConfirmListener(ClipboardViewDeleteAction action, Record record) {
        this.action = action;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.action.panel.clipboardDatabase.delete(new Record[]{this.record});
    }
}
