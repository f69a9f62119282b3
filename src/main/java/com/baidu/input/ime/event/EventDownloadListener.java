/*
 * Hands each download the web view starts to IntentRouter with type byte 30 and the download URL,
 * ignoring the user agent, disposition, MIME type and length.
 */
package com.baidu.input.ime.event;

import android.webkit.DownloadListener;

import com.baidu.input.pub.IntentRouter;

class EventDownloadListener implements DownloadListener {
    final EventWebView activity;

    EventDownloadListener(EventWebView activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        IntentRouter.launchByType(activity.context, (byte) 30, url);
    }
}
