/*
 * Runs on the handler: creates the AlertDialog from the prepared builder, arms the owner's
 * dismissPending flag and routes this dialog's dismissal to the owner's onDismiss.
 */
package com.baidu;

import android.app.AlertDialog;

class AlertShowRunnable implements Runnable {
    final UpdateDialog2 owner;
    final AlertDialog.Builder builder;

    AlertShowRunnable(UpdateDialog2 owner,AlertDialog.Builder builder){
        this.owner=owner;
        this.builder=builder;
    }

    @Override
    public void run() {
        AlertDialog dialog = builder.create();
        // Set before show, because the owner's onDismiss calls its superclass only while this flag
        // is true.
        owner.dismissPending = true;
        dialog.setOnDismissListener(owner);
        dialog.show();
    }

}
