package com.baidu;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

class DownloadListener3 implements TaskStateListener {
    final String pkgName;
    final AdCache owner;

    DownloadListener3(AdCache owner, String packageName) {
        this.owner = owner;
        this.pkgName = packageName;
    }

    public void onStateChange(LinkTask task, int newState) {
        if (newState == 3 && task.isSuccess()) {
            HistoryCounter.getInstance().increment(50042, this.pkgName);
        }
    }
}
