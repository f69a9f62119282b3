/*
 * Drives the detail view from WebView events. Page start and finish toggle the loading flag and
 * the progress bar, and an error swaps noNetView in for the WebView. Link taps are turned into the
 * detail view's download or update intents. For type 48 messages every navigation goes to
 * buildWebIntent; otherwise a link is intercepted only when its extension index maps to a known
 * action.
 */
package com.baidu.input.noti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.input.pub.ResourceStrings;

import java.net.URLDecoder;

class NotiDetailWebClient extends WebViewClient {
    final NotiDetailView detailView;

    NotiDetailWebClient(NotiDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.detailView.loading = true;
        this.detailView.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.detailView.loading = false;
        this.detailView.dismissProgress();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.detailView.noNetView.setVisibility(View.VISIBLE);
        this.detailView.webView.setVisibility(View.INVISIBLE);
        this.detailView.dismissProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handle = false;
        // Returns true even when buildWebIntent gives null, so the page itself never navigates.
        if(this.detailView.notiInfo != null && this.detailView.notiInfo.type == 48) {
            Intent webIntent = this.detailView.buildWebIntent(url, this.detailView.notiInfo.key);
            Context context = this.detailView.getContext();
            if(webIntent != null) {
                context.startActivity(webIntent);
            }
            handle = true;
        } else {
            String fileName;
            CharSequence nameSeq;
            try {
                // A URL that fails to decode is kept as it was.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception ignored) {
            }

            int idx = url.lastIndexOf("/");
            fileName = null;
            if(idx >= 0) {
                nameSeq = url.subSequence(idx + 1, url.length());
                fileName = (String)nameSeq;
            }

            Intent intent = null;
            if(fileName != null) {
                switch(ResourceStrings.findExtensionIndex(url)) {
                    case 1:
                        intent = this.detailView.buildDownloadIntent(url, (String)null, 18);
                        break;
                    case 8:
                        intent = this.detailView.buildDlinkIntent(url);
                        break;
                    case 11:
                        intent = this.detailView.buildDownloadIntent(url, (String)null, 19);
                        break;
                    case 12:
                        intent = this.detailView.buildAutoUpdateIntent();
                }
            }

            // With no intent, either because a check failed or because buildAutoUpdateIntent
            // launched a patch itself, returning false lets the WebView load the URL.
            if(intent == null) {
                return false;
            }

            Context context = this.detailView.getContext();
            context.startActivity(intent);
            handle = true;
        }

        return handle;
    }
}
