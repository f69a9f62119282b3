/*
 * Runs the steps of a settings backup on the handler's thread, chosen by message code, with all
 * state kept on the shared SettingsBackupPref. Code 1 shows progress and starts a backup list
 * request; code 2 builds upload data through the cloud sync helper and starts an upload, or
 * cancels the task when there is nothing to send. Code 3 refreshes the summary, shows a toast and
 * clears PrefBackupManager.enabled; code 4 shows a dialog whose confirm button calls startLogin
 * again. Any other code only refreshes the summary.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 备份设置操作响应
 */
class BackupHandler extends Handler {
    final SettingsBackupPref pref;

    BackupHandler(SettingsBackupPref pref) {
        this.pref = pref;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 请求备份列表
                pref.buildProgress(pref.title,
                        com.baidu.input.pub.ResourceStrings.infoNames[95]);
                // Mode byte 0 marks this list request as a backup; RecoveryHandler sends 1 for the
                // same request.
                pref.linkHandler = new com.baidu.input.network.BackupListReq(
                        pref.mContext, pref, (byte) 0);
                pref.linkHandler.connect();
                break;
            case 2: // 获取备份数据并上传
                // Empty JSON objects are created on first use so buildUploadData gets non-null
                // configs.
                if (pref.androidConf == null)
                    pref.androidConf = new JSONObject();
                if (pref.pubConf == null)
                    pref.pubConf = new JSONObject();
                HashMap<String, byte[]> data = null;
                if (pref.cloudSync != null)
                    data = pref.cloudSync.buildUploadData(pref.mContext, pref.androidConf, pref.pubConf);
                // Both a missing cloud sync helper and an empty map end the task here with no
                // upload.
                if (data == null || data.size() <= 0) {
                    // 真正没数据可备份了
                    pref.cancelTask();
                    break;
                }
                pref.linkHandler = new com.baidu.input.network.BackupUploadHandler(pref, data);
                pref.linkHandler.connect();
                break;
            case 3: // 备份完成
                pref.refreshSummary();
                pref.showToast(com.baidu.input.pub.ResourceStrings.infoNames[101]);
                PrefBackupManager.enabled = false;
                break;
            case 4: // 弹出重试确认对话框
                // The new dialog replaces any earlier one held in GlobalState.dialog.
                GlobalState.dialog = new AlertDialog.Builder(pref
                        .getContext()).setTitle(pref.title)
                        .setMessage(com.baidu.input.pub.ResourceStrings.infoNames[109])
                        .setPositiveButton(R.string.bt_confirm, new BackupConfirmListener(this))
                        .setNegativeButton(R.string.bt_cancel, new BackupCancelListener(this))
                        .create();
                GlobalState.dialog.show();
                break;
            default:
                pref.refreshSummary();
                break;
        }
    }
}
