/*
 * Forwards WebView load progress to the detail view's progress bar, which drops it while the bar
 * is hidden.
 */
package com.baidu.input.noti;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NotiDetailChromeClient extends WebChromeClient {
    final NotiDetailView detailView;

    NotiDetailChromeClient(NotiDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        this.detailView.setProgress(newProgress);
    }
}
