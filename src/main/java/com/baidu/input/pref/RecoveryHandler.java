/*
 * Runs the steps of restoring settings from backup on the handler's thread, chosen by message
 * code. Code 1 shows progress and starts a backup list request in mode 1; code 2 restores through
 * the cloud sync helper and reports success or failure to handleResult. Codes 3 and 4 show success
 * or failure toasts, with 3 also clearing PrefBackupManager.enabled; code 5 shows a retry dialog
 * whose confirm button calls startLogin again.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 设置恢复操作响应
 */
class RecoveryHandler extends Handler {
    final SettingsRecoveryPref pref;

    RecoveryHandler(SettingsRecoveryPref pref) {
        this.pref = pref;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 发送列表请求
                pref.buildProgress(pref.title,
                        com.baidu.input.pub.ResourceStrings.infoNames[96]);
                pref.linkHandler = new com.baidu.input.network.BackupListReq(
                        pref.mContext, pref, (byte) 1);
                pref.linkHandler.connect();
                break;
            case 2: // 设置恢复
                // With no cloud sync helper, handleResult is not called at all.
                if (pref.cloudSync != null) {
                    if (pref.cloudSync.restoreSettings(pref.mContext)) {
                        pref.handleResult(true, -1);
                    } else {
                        pref.handleResult(false, -1);
                    }
                }
                break;
            case 3: // 设置恢复完成后
                pref.showToast(com.baidu.input.pub.ResourceStrings.infoNames[102]);
                PrefBackupManager.enabled = false;
                break;
            case 4: // 设置恢复操作失败
                pref.showToast(com.baidu.input.pub.ResourceStrings.infoNames[105]);
                break;
            case 5: // 对话框显示
                GlobalState.dialog = new AlertDialog.Builder(pref
                        .getContext()).setTitle(pref.title)
                        .setMessage(com.baidu.input.pub.ResourceStrings.infoNames[109])
                        .setPositiveButton(R.string.bt_confirm, new RecoveryConfirmListener(this))
                        .setNegativeButton(R.string.bt_cancel, new RecoveryCancelListener(this))
                        .create();
                GlobalState.dialog.show();
                break;
            default:
        }
    }
}
