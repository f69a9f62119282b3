/*
 * Button handler for a WbPref dialog that only closes it; no mode is applied.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 对话框按钮响应：关闭对话框
 */
class WbDismissListener implements DialogInterface.OnClickListener {
    final WbPref pref;

    WbDismissListener(WbPref pref) {
        this.pref = pref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
