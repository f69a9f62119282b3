/*
 * Keeps the base's WebView in webView and, at construction, sets a WebViewRefreshListener and a
 * ProgressRefreshClient as chrome client, both given this wrapper. Pulls are gated on the page's
 * scroll offset.
 */
package com.baidu.input.layout.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a WebView: a pull reloads the page, and the refresh ends once the page
 * has fully loaded.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    WebView webView;

    public PullToRefreshWebView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        webView = refreshableView;
        setOnRefreshListener(new WebViewRefreshListener(this));
        // A WebView holds one chrome client, so a later setWebChromeClient call on this view would
        // replace ProgressRefreshClient.
        webView.setWebChromeClient(new ProgressRefreshClient(this));
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // getContentHeight is in CSS pixels, so it is scaled by density to match scrollY: 1000 at
        // density 2 gives 2000 px, and an 800 px view is ready from scrollY 1200.
        float contentHeight = refreshableView.getContentHeight() * getResources().getDisplayMetrics().density;
        return refreshableView.getScrollY() >= contentHeight - refreshableView.getHeight();
    }
}
