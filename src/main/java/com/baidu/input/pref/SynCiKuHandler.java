/*
 * Handles the word library sync preference's steps on the handler's thread, chosen by message
 * code. Code 1 refreshes the summary. Code 2 shows progress, cancels the current task, stores
 * cleanExpiredCache's result in useFixedMessage and starts a WordSyncHandler with the encrypted
 * account token and cache path. Code 3 applies the downloaded cache; other codes are ignored.
 */
package com.baidu.input.pref;

import android.os.Handler;
import android.os.Message;

import com.baidu.input.pub.AccountManager;

/**
 * 联网词库操作响应
 */
class SynCiKuHandler extends Handler {
    final SynNetWorkCiKuPref pref;

    SynCiKuHandler(SynNetWorkCiKuPref pref) {
        this.pref = pref;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                pref.refreshSummary();
                break;
            case 2:
                pref.buildProgress((byte) 31, com.baidu.input.pub.ResourceStrings.infoNames[83]);
                pref.cancelTask();
                pref.useFixedMessage = com.baidu.input.network.WordSyncHandler.cleanExpiredCache(pref.context);
                String bduss = AccountManager.getInstance().getEncrptBduss();
                pref.linkHandler = new com.baidu.input.network.WordSyncHandler(
                        pref.self, bduss, (byte) 22, pref.cachePath);
                pref.linkHandler.connect();
                break;
            case 3:
                pref.applyDownloadedCache();
                break;
            default:
        }
    }
}
