/*
 * Dialog button handler that only dismisses the dialog it was clicked in; NoteDeleteAction passes
 * it as the cancel button of its delete prompt.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DismissDialogListener implements
        DialogInterface.OnClickListener {
    final NoteDeleteAction parent;

    DismissDialogListener(final NoteDeleteAction parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        dialog.dismiss();
    }
}
