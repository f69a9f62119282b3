/*
 * Choice handler for a WbPref dialog: it closes the dialog, then applies the clicked position,
 * given as which, as the mode.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 选项对话框点击响应：关闭对话框并应用所选模式
 */
class WbChoiceListener implements DialogInterface.OnClickListener {
    final WbPref pref;

    WbChoiceListener(WbPref pref) {
        this.pref = pref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        pref.applyMode(which);
    }
}
