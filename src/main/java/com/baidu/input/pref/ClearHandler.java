/*
 * Handles the results of clearing the settings backup on the handler's thread, chosen by message
 * code. Code 1 reports success with a toast, deletes the local backup file when a cloud sync
 * helper exists, and sets PrefBackupManager.enabled to true. Code 2 shows a confirm/cancel dialog
 * whose confirm button calls startLogin again. Other codes are ignored.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 设置清空操作响应
 */
class ClearHandler extends Handler {
    final SettingsClearPref pref;

    ClearHandler(SettingsClearPref pref) {
        this.pref = pref;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 设置清空完成后
                Toast.makeText(pref.mContext, com.baidu.input.pub.ResourceStrings.infoNames[103], Toast.LENGTH_SHORT).show();
                if (pref.cloudSync != null)
                    pref.cloudSync.deleteBackupFile();
                PrefBackupManager.enabled = true;
                break;
            case 2: // 对话框显示
                // The new dialog replaces whatever GlobalState.dialog held before.
                GlobalState.dialog = new AlertDialog.Builder(pref
                        .getContext()).setTitle(pref.title)
                        .setMessage(com.baidu.input.pub.ResourceStrings.infoNames[109])
                        .setPositiveButton(R.string.bt_confirm, new ClearConfirmListener(this))
                        .setNegativeButton(R.string.bt_cancel, new ClearCancelListener(this))
                        .create();
                GlobalState.dialog.show();
                break;
            default:
        }
    }
}
