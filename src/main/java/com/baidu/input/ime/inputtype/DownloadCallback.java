/*
 * Starts a download when its choice is confirmed. onSelected ignores which, puts the owner's
 * download button into state 2 with zero progress, then opens a RequestHandler request of kind 89
 * bound to the owner. onDismissed does nothing.
 */
package com.baidu.input.ime.inputtype;

import com.baidu.input.StateCallback;
import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.network.RequestHandler;

/**
 * 下载回调
 */
class DownloadCallback implements StateCallback {
    final InputTypeFragment owner;

    DownloadCallback(InputTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(byte which) {
        ((DownloadButton) owner.downloadButton)
                .setState(2);
        ((DownloadButton) owner.downloadButton).setProgress(0);
        // 启动下载
        RequestHandler downloadTask = new RequestHandler(owner,
                (byte) 89, 0, 0);
        downloadTask.connect();
    }

    @Override
    public void onDismissed(byte which) {
    }
}
