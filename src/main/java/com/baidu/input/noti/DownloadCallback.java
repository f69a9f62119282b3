/*
 * Reports a download outcome: an id on success, or a code and text on failure.
 */
package com.baidu.input.noti;

public interface DownloadCallback {
    void onDownloadSuccess(int noti);

    void onDownloadFail(int code, String info);
}
