package com.baidu;

import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.network.task.HotWordsTask;
import com.baidu.input.network.task.TaskStateListener;

/**
 * Fetches the suggestions at a URL as a task under the given id; the listener reads the words
 * from the finished HotWordsTask. A task already under the id is replaced.
 */
public final class UrlTaskStarter {
    private final String url;
    private final int taskId;
    private final TaskStateListener listener;

    public UrlTaskStarter(String url, int taskId, TaskStateListener listener) {
        this.url = url;
        this.taskId = taskId;
        this.listener = listener;
    }

    public void start() {
        HotWordsTask task = new HotWordsTask();
        task.setLinkHandler(new TextResponseHandler(task, (byte) taskId, url));
        task.setStateListener(listener);
        task.bindTask(taskId);
    }
}
