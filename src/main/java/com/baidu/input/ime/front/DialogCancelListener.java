/*
 * Cancel callback for a ClipboardView dialog. Cancelling needs no extra work, so all state is left
 * as it is.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ClipboardView panel;

    DialogCancelListener(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Nothing to do on cancel.
    }
}
