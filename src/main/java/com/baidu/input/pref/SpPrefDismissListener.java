/*
 * Button handler for an SPPref dialog that only closes it; select is never called, so no option is
 * applied.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 选项对话框按钮响应：关闭对话框
 */
class SpPrefDismissListener implements DialogInterface.OnClickListener {
    final SPPref pref;

    SpPrefDismissListener(SPPref pref) {
        this.pref = pref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
