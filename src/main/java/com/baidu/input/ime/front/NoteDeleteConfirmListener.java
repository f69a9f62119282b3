/*
 * Confirm-button handler of the delete prompt: it wraps its single note in an array and passes it
 * to the list view's dataManager.delete.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.note.Note;

class NoteDeleteConfirmListener implements
        DialogInterface.OnClickListener {
    final NoteDeleteAction parent;
    final Note note;

    NoteDeleteConfirmListener(final NoteDeleteAction parent,
                              final Note note) {
        this.parent = parent;
        this.note = note;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        parent.listView.dataManager
                .delete(new Note[]{note});
    }
}
