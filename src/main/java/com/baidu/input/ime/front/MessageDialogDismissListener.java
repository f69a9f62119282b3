/*
 * When the dialog this listener is attached to is dismissed, it also closes the AlertDialog it
 * holds, but only while that dialog is still showing.
 */
package com.baidu.input.ime.front;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MessageDialogDismissListener implements DialogInterface.OnDismissListener {
    final AlertDialog dialog;
    final ClipboardView panel;

    MessageDialogDismissListener(ClipboardView clipboardView, AlertDialog alertDialog) {
        this.panel = clipboardView;
        this.dialog = alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
