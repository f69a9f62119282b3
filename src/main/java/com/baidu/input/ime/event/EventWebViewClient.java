/*
 * Web view client for EventWebView that keeps type-0 views on http and https, turns page start and
 * finish into progress messages 1 and 3, shows the no-network text on load errors, and cancels
 * every page with an SSL error.
 */
package com.baidu.input.ime.event;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.input_letv.R;
import com.baidu.util.Scheme;

class EventWebViewClient extends WebViewClient {
    final EventWebView activity;

    EventWebViewClient(EventWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
            String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            // For type 0 a non-http or https link returns true, so WebView does not load it and
            // nothing else opens it; every other case returns false and WebView loads the link
            // itself.
            if (activity.type == 0) {
                Scheme scheme = Scheme.fromUrl(url);
                if (Scheme.HTTP != scheme
                        && Scheme.HTTPS != scheme) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url,
            Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // tryGoBack reads this flag to stop a load in progress before going back.
        activity.loading = true;
        if (activity.mHandler != null) {
            activity.mHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.loading = false;
        if (activity.mHandler != null) {
            activity.mHandler.obtainMessage(3).sendToTarget();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The page is hidden behind the no-network text; nothing in this client makes it visible
        // again.
        activity.noNetView.setText(R.string.network_nonetwork);
        activity.noNetView.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.INVISIBLE);

        // Message 3 hides the progress bar after the error.
        if (activity.mHandler != null) {
            activity.mHandler.obtainMessage(3).sendToTarget();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling makes any page with a certificate error fail to load instead of proceeding.
        handler.cancel();
    }
}
