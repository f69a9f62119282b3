/*
 * Watches a web view's load progress on behalf of a PullToRefreshWebView.
 */
package com.baidu.input.layout.widget.pulltorefresh;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/* Completes the refresh once the page has fully loaded. */
class ProgressRefreshClient extends WebChromeClient {
	final PullToRefreshWebView refreshView;

	ProgressRefreshClient(PullToRefreshWebView view) {
		this.refreshView = view;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress runs from 0 to 100, and a value such as 70 changes nothing.
		if (newProgress == 100) {
			refreshView.onRefreshComplete();
		}
	}
}
