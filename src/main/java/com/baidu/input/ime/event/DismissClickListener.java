/*
 * Dialog button handler that dismisses the dialog held in GlobalState.dialog, clears that shared
 * reference, and finishes the installer's context, which must be an Activity or the cast throws.
 */
package com.baidu.input.ime.event;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class DismissClickListener implements DialogInterface.OnClickListener {
    final EmojiPluginInstaller installer;

    DismissClickListener(EmojiPluginInstaller installer) {
        this.installer = installer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GlobalState.dialog.dismiss();
        GlobalState.dialog = null;
        ((Activity) this.installer.context).finish();
    }
}
