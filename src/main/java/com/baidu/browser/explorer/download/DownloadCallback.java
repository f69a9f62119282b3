/*
 * Receives the download URL when the user declines the download dialog.
 */
package com.baidu.browser.explorer.download;

public interface DownloadCallback {
    public void onDownloadDismissed(String url);
}
