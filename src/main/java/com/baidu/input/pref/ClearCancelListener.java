/*
 * Negative-button handler for the dialog ClearHandler shows on message 2: it only closes the
 * dialog and retries nothing.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 设置清空对话框取消按钮响应
 */
class ClearCancelListener implements DialogInterface.OnClickListener {
    final ClearHandler handler;

    ClearCancelListener(ClearHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
