package com.baidu;

/**
 * Hears how an ApkDownloadHandler download goes.
 */
public interface DownloadCallback {

    void onStart();

    /** The user asked to stop the download. */
    void onCancel();

    void onDownloadFinished(boolean isCanceled);
}
