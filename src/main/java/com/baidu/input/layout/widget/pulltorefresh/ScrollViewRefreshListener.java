/*
 * For a PullToRefreshScrollView with nothing to load, a pull in either direction ends the refresh
 * straight away through onRefreshComplete.
 */
package com.baidu.input.layout.widget.pulltorefresh;

class ScrollViewRefreshListener implements OnRefreshListener {
	final PullToRefreshScrollView refreshView;

	ScrollViewRefreshListener(PullToRefreshScrollView view) {
		this.refreshView = view;
	}

	@Override
	public void onPullDownRefresh() {
		this.refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpRefresh() {
		this.refreshView.onRefreshComplete();
	}
}
