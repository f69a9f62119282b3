/*
 * Negative-button handler for the dialog RecoveryHandler shows on message 5: it only closes the
 * dialog and retries nothing.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 设置恢复对话框取消按钮响应
 */
class RecoveryCancelListener implements DialogInterface.OnClickListener {
    final RecoveryHandler handler;

    RecoveryCancelListener(RecoveryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
