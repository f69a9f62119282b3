/*
 * Cancel-button handler that ClipboardViewDeleteAction creates for its confirmation dialog. It
 * only dismisses the dialog, so no record is deleted.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ClipboardViewDeleteAction action;

    CancelClickListener(ClipboardViewDeleteAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
