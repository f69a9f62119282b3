/*
 * Counts one finished download for the package it was made with: when the task reports state 3 and
 * success, the history counter 50042 is incremented for pkgName.
 */
package com.baidu;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

class AdDownloadListener implements TaskStateListener {
    final String pkgName;
    final AdCache owner;

    AdDownloadListener(AdCache owner, String packageName) {
        this.owner = owner;
        this.pkgName = packageName;
    }

    public void onStateChange(LinkTask task, int newState) {
        if (newState == 3 && task.isSuccess()) {
            HistoryCounter.getInstance().increment(50042, this.pkgName);
        }
    }
}
