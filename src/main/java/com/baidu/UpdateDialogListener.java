/*
 * Relays StateCallback events to updateDialog: a selection opens the first update prompt, and a
 * dismissal finishes the dialog.
 */
package com.baidu;

import com.baidu.input.StateCallback;

class UpdateDialogListener implements StateCallback {
    UpdateDialog2 updateDialog;

    @Override
    public void onSelected(byte count) {
        this.updateDialog.showUpdateDialog();
    }

    @Override
    public void onDismissed(byte count) {
        this.updateDialog.finish();
    }
}
