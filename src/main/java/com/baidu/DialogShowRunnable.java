/*
 * Runnable posted by UpdateDialogController.buildUpdateView. It creates and shows the built update
 * dialog, makes the controller its dismiss listener, and records statistics when the patch option
 * is visible.
 */
package com.baidu;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

class DialogShowRunnable implements Runnable {
    final UpdateDialogController owner;
    final AlertDialog.Builder dialogBuilder;
    final CheckBox patchBox;

    DialogShowRunnable(UpdateDialogController owner, AlertDialog.Builder dialogBuilder, CheckBox patchBox) {
        this.owner = owner;
        this.dialogBuilder = dialogBuilder;
        this.patchBox = patchBox;
    }

    @Override
    public void run() {
        AlertDialog dialog = dialogBuilder.create();
        // Set before showing so that a later dismiss of this dialog lets the controller's
        // onDismiss run its base dismissal.
        owner.dismissAllowed = true;
        dialog.setOnDismissListener(owner);
        dialog.show();

        if (patchBox.getVisibility() == View.VISIBLE) {
            Statistics.getInstance().record(224);
            if (owner.patchInstalled) {
                Statistics.getInstance().record(226);
            }
        }
    }
}
