/*
 * Handles the retry button of a web view's timeout view. A click posts a ReloadRunnable to the web
 * view, so hiding and reloading run later from the view's queue.
 */
package com.baidu;

import android.view.View;

import com.baidu.sapi2.SapiWebView;

final class RetryClickListener implements View.OnClickListener {

    final SapiWebView webView;

    final View retryView;

    /**
     * @param webView SapiWebView
     * @param retryView view
     */
    RetryClickListener(SapiWebView webView, View retryView) {
        this.webView = webView;
        this.retryView = retryView;
    }

    @Override
    public void onClick(View v) {
        webView.post(new ReloadRunnable(this));
    }

}
