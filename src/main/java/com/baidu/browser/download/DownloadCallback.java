/*
 * Declares the one callback through which a file event type and file name are reported.
 */
package com.baidu.browser.download;

public interface DownloadCallback {
  public void onFileEvent(String eventType, String fileName);
}
