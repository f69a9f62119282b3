/*
 * Dismiss callback built with a ClipboardView and an AlertDialog. When the dialog it is attached
 * to is dismissed, it also dismisses the held dialog, but only if that one is still showing.
 */
package com.baidu.input.ime.front;

import android.app.AlertDialog;
import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnDismissListener {
    final AlertDialog dialog;
    final ClipboardView panel;

    AlertDismissListener(ClipboardView clipboardView, AlertDialog alertDialog) {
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
