/*
 * Receives the UTF-8 text of a completed download from TextDownloadListener.
 */
package com.baidu.browser.explorer.net;

public interface StringCallback{
    void onResult(String result);
}
