/*
 * Clears KeyhandChooser's radio button array when the chooser dialog is dismissed, so it no longer
 * holds the dialog's views.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 释放Dialog
 */
final class KeyhandDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyhandChooser.radioButtons = null;
    }
}
