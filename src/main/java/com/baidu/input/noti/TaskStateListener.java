package com.baidu.input.noti;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskRegistry;

/**
 * Watches the upload of the system notification switch: when it ends for want of a network, it is
 * queued to run again once the network is back.
 */
final class TaskStateListener implements com.baidu.input.network.task.TaskStateListener {
    final NotificationCache owner;

    TaskStateListener(NotificationCache owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChange(LinkTask task, int state) {
        if (state == 3 && !task.isSuccess() && task.getErrorCode() == 2 && owner.mContext != null) {
            TaskRegistry.queueTask(owner.mContext, task);
        }
    }
}
