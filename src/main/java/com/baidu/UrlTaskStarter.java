package com.baidu;

import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.network.task.LinkTask2;
import com.baidu.input.network.task.TaskStateListener;

/**
 * Fetches the text at a URL as a task under the given id; the listener reads the text from the
 * finished LinkTask2. A task already under the id is replaced.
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
        LinkTask2 task = new LinkTask2();
        task.setLinkHandler(new TextResponseHandler(task, (byte) taskId, url));
        task.setStateListener(listener);
        task.bindTask(taskId);
    }
}
