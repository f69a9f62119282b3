package com.baidu;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

/**
 * Drops the reminder from GlobalState.dialog once it closes, and redraws the keyboard, whose
 * pending popups and handwriting refresh wait while a dialog is up.
 */
final class CikuDismissListener implements DialogInterface.OnDismissListener {
    final SoftKeyboardView owner;

    CikuDismissListener(SoftKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (GlobalState.dialog == dialog) {
            GlobalState.dialog = null;
        }
        owner.invalidate();
    }
}
