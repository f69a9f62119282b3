/*
 * Positive-button handler for RecoveryHandler's message 5 dialog: it calls startLogin on the
 * handler's preference to retry the restore.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 恢复设置
 */
class RecoveryConfirmListener implements DialogInterface.OnClickListener {
    final RecoveryHandler handler;

    RecoveryConfirmListener(RecoveryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.pref.startLogin();
    }
}
