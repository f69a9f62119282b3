/*
 * Carries one download status event to the host handler and replays it into updateNotification.
 * Progress is read from the static field when the runnable runs, not captured when it is posted.
 */
package com.baidu.browser.explorer.download;

import com.baidu.android.appswitchsdk.utils.BdDownloadHelper.DownloadStatus;

class StatusRunnable implements Runnable {

    final String message;
    final DownloadStatus status;
    final BdDownLoadManager manager;

    StatusRunnable(BdDownLoadManager manager, DownloadStatus status, String result) {
        this.manager = manager;
        this.status = status;
        this.message = result;
    }

    @Override
    public void run() {
        manager.updateNotification(BdDownLoadManager.getProgress(), status, message);
    }
}
