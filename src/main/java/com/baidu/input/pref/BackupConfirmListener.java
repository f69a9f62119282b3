/*
 * Positive-button handler for the dialog BackupHandler shows on message 4: it retries the backup
 * flow by calling startLogin on the handler's preference.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 备份设置
 */
class BackupConfirmListener implements DialogInterface.OnClickListener {
    final BackupHandler handler;

    BackupConfirmListener(BackupHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.pref.startLogin();
    }
}
