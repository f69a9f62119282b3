/*
 * Network listener for one share download: it records whether its file arrived and, once no
 * sibling download is still pending, either starts the share or reports a network error to the
 * user and callback.
 */
package com.baidu.input.ime.event;

import android.os.Message;

import com.baidu.input.network.INetListener;
import com.baidu.input_letv.R;

class ShareDownloadListener implements INetListener {
    private String fileName;
    final ShareController host;
    /**
     * 0 pending, 1 downloaded, 2 failed, 3 finished after cancel; volatile because sibling
     * callbacks read it.
     */
    private volatile byte state = 0;
    private String url;

    public ShareDownloadListener(ShareController host, String url, String fileName) {
        this.host = host;
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFileName() {
        return this.fileName;
    }

    @Override
    public void toUI(int i, String[] results) {
        // 92 is the request type ShareController.startDownloads passes to DownloadResReq.
        if (92 == i) {
            if (this.host.isCanceled) {
                this.host.mHandler.removeMessages(0);
                this.host.mHandler.sendEmptyMessage(1);
                this.state = 3;
                return;
            }
            // Success requires results[0] to be "true" and results[1] to equal this listener's
            // target path.
            if (results == null || results.length <= 1 || !results[0].equals("true") || !this.fileName.equals(results[1])) {
                this.state = 2;
            } else {
                this.state = 1;
            }
            // Wait until every download has finished before sharing
            boolean download = true;
            // Any pending task means another callback will decide later; tasks in state 3 count as
            // done and not failed.
            for (ShareDownloadListener task : this.host.downloads) {
                if (task.state == 0) {
                    return;
                }
                if (task.state == 2) {
                    download = false;
                }
            }
            if (download) {
                this.host.startShare();
                return;
            }
            // At least one download failed: close the dialog, toast network_err and report result
            // 1.
            this.host.mHandler.removeMessages(0);
            this.host.mHandler.sendEmptyMessage(1);
            Message.obtain(this.host.mHandler, 2, R.string.network_err, 0).sendToTarget();
            if (this.host.callback != null) {
                this.host.callback.onResult((byte) 1);
            }
        }
    }
}
