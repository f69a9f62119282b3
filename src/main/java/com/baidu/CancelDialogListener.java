/*
 * Negative-button handler for the login confirmation dialog; it only closes the dialog and leaves
 * the owning view's sync state untouched.
 */
package com.baidu;

import android.content.DialogInterface;

final class CancelDialogListener
implements DialogInterface.OnClickListener {
    final LoginGuideView owner;

    CancelDialogListener(LoginGuideView loginGuideView) {
        this.owner = loginGuideView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface == null) {
            return;
        }
        dialogInterface.dismiss();
    }
}
