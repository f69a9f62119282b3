/*
 * Positive-button handler for ClearHandler's message 2 dialog: it calls startLogin on the
 * handler's preference to try the clear again.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

/**
 * 清空设置
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {
    final ClearHandler handler;

    ClearConfirmListener(ClearHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.pref.startLogin();
    }
}
