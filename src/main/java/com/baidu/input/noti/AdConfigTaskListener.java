package com.baidu.input.noti;

import com.baidu.AdCache;
import com.baidu.input.network.task.LinkTask;

class AdConfigTaskListener implements com.baidu.input.network.task
        .TaskStateListener {
    final NotificationCache manager;

    AdConfigTaskListener(NotificationCache manager) {
        this.manager = manager;
    }

    /**
     * Acts only on state 3 with a successful task. The cast requires the task to be a HandlerLinkTask.
     */
    public void onStateChange(LinkTask task, int newState) {
        if (newState == 3) {
            if (task.isSuccess()) {
                String[] results = ((com.baidu.input
                        .network.task.HandlerLinkTask) task).getResults();
                if (results != null && results[0] != null) {
                    AdCache.getInstance().loadConfig(results[0]);
                }
            }
        }
    }
}
