/*
 * Runs on the manager's looper thread. For what 0 it refills the queues through refreshQueue and
 * then sends a REFRESH callback for the type in msg.obj.
 */
package com.baidu.browser.download.task;

import android.os.Handler;
import android.os.Message;

/**
 * 下载管理器的Handler.
 */
class TaskHandler extends Handler {

    final TaskLooperThread looperThread;

    TaskHandler(TaskLooperThread looperThread) {
        this.looperThread = looperThread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 任务列表刷新
            case 0:
                // getInstance(null) needs the instance to exist; during construction it blocks on
                // the class lock until the constructor returns.
                if (DownloadTaskManager.getInstance(null).refreshQueue()) {
                    // 通知监听器刷新任务列表
                    BdDLCallbackMsg callback = new BdDLCallbackMsg();
                    callback.state = BdDLCallbackMsg.State.REFRESH;
                    callback.type = (String) msg.obj;
                    DownloadTaskManager.getInstance(null).dispatchCallback(callback);
                }
                break;
            default:
                break;
        }
    }
}
