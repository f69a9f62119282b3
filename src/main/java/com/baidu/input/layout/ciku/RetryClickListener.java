/*
 * Retry button handler: puts the loading view back into state 0 and posts a RefreshRunnable built
 * from this listener on the owning view.
 */
package com.baidu.input.layout.ciku;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final CikuListView owner;

    RetryClickListener(CikuListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadingView.setState((byte) 0);
        owner.post(new RefreshRunnable(this));
    }
}
