/*
 * A pull down or up on a PullToRefreshWebView reloads its web view; ProgressRefreshClient can end
 * the refresh once progress reaches 100.
 */
package com.baidu.input.layout.widget.pulltorefresh;

class WebViewRefreshListener implements OnRefreshListener {
	final PullToRefreshWebView refreshView;

	WebViewRefreshListener(PullToRefreshWebView view) {
		this.refreshView = view;
	}

	@Override
	public void onPullDownRefresh() {
		this.refreshView.webView.reload();
	}

	@Override
	public void onPullUpRefresh() {
		this.refreshView.webView.reload();
	}
}
