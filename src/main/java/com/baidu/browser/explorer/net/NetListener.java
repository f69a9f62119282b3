/*
 * Receives the life of each request of one BdNet from TaskHandler: start, optional upload,
 * response code and headers, received data with progress, then either completion or an error. It
 * is also asked whether a failed attempt should be retried.
 */
package com.baidu.browser.explorer.net;

/**
 * Hears how the requests of one BdNet go. Calls come on the request's worker thread.
 */
public interface NetListener {
    /**
     * Consulted only after a failed attempt and only while retryCount is below the task's retry
     * limit; returning true starts a new attempt.
     */
    boolean shouldRetry(BdNet net, NetRequest task, int retryCount);

    void onReceiveHeaders(BdNet net, NetRequest task);

    void onTaskStart(BdNet net, NetRequest task);

    void onTaskComplete(BdNet net, NetRequest task);

    void onResponseCode(BdNet net, NetRequest task, int code);

    void onDownloadComplete(BdNet net);

    void onUploadData(BdNet net, NetRequest task, int written, int totalSize);

    void onUploadComplete(BdNet net, NetRequest task);

    void onDownloadError(BdNet net, NetRequest task, BdNet.NetError error, int code);

    void onStateChanged(BdNet net, NetRequest task, BdNet.NetState state, int progress);

    void onDataReceived(BdNet net, NetRequest task, byte[] data, int length);
}
