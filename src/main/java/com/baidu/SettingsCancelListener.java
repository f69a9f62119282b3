/*
 * Negative-button handler for the settings tip; it calls the owner's stopSettingsSync, which
 * applies the settings task's result, then closes the dialog.
 */
package com.baidu;

import android.content.DialogInterface;

final class SettingsCancelListener
implements DialogInterface.OnClickListener {
    final LoginGuideView owner;

    SettingsCancelListener(LoginGuideView loginGuideView) {
        this.owner = loginGuideView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface == null) {
            return;
        }
        this.owner.stopSettingsSync();
        dialogInterface.dismiss();
    }
}
