/*
 * Finishes the installer's context whenever the attached dialog is dismissed, by any route; the
 * context must be an Activity for the cast to succeed.
 */
package com.baidu.input.ime.event;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final EmojiPluginInstaller installer;

    FinishOnDismissListener(EmojiPluginInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ((Activity) this.installer.context).finish();
    }
}
