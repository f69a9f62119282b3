/*
 * Delayed end of a pull-to-refresh, posted by finishRefresh so the indicator stays up for its
 * minimum time. It then stops the refresh and shows any non-empty message as a short toast.
 */
package com.baidu.input.layout.ciku;

import android.text.TextUtils;
import android.widget.Toast;

class RefreshCompleteTask implements Runnable {

    final CikuListView owner;
    final String message;

    RefreshCompleteTask(CikuListView owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.refreshView.onRefreshComplete();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
