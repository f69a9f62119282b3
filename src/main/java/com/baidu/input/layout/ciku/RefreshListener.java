/*
 * Pull-down handler that stamps the refresh start time for finishRefresh's minimum display and
 * requests the first page again; pull-up does nothing.
 */
package com.baidu.input.layout.ciku;

import com.baidu.input.layout.widget.pulltorefresh.OnRefreshListener;

class RefreshListener implements OnRefreshListener {

    final CikuListView owner;

    RefreshListener(CikuListView owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownRefresh() {
        owner.lastRefreshTime = System.currentTimeMillis();
        owner.requestPage(0);
    }

    @Override
    public void onPullUpRefresh() {}
}
