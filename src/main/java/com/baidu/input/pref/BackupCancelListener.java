/*
 * Negative-button handler for the dialog BackupHandler shows on message 4: it only closes the
 * dialog and starts no backup step.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 备份设置对话框取消按钮响应
 */
class BackupCancelListener implements DialogInterface.OnClickListener {
    final BackupHandler handler;

    BackupCancelListener(BackupHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
