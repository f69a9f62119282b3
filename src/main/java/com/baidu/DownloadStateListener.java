package com.baidu;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

class DownloadStateListener implements TaskStateListener {
    final UpdateInfo info;

    DownloadStateListener(UpdateInfo info) {
        this.info = info;
    }

    @Override
    public void onStateChange(LinkTask task, int state) {
        if ((state == 3) && task.isSuccess()) {
            Statistics.getInstance().record(234);
        }
    }
}
