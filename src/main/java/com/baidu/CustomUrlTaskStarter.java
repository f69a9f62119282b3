package com.baidu;

import com.baidu.input.network.TinyUrlHandler;
import com.baidu.input.network.task.HandlerLinkTask;
import com.baidu.input.network.task.TaskStateListener;

/**
 * Asks a short-link service for a short form of a page's address, as a task under the given id.
 * The finished HandlerLinkTask holds the short address and then the tag.
 */
public final class CustomUrlTaskStarter {
    private final String serviceUrl;
    private final String pageUrl;
    private final String tag;
    private final int taskId;
    private final TaskStateListener listener;

    public CustomUrlTaskStarter(String serviceUrl, String pageUrl, String tag, int taskId,
            TaskStateListener listener) {
        this.serviceUrl = serviceUrl;
        this.pageUrl = pageUrl;
        this.tag = tag;
        this.taskId = taskId;
        this.listener = listener;
    }

    public void start() {
        HandlerLinkTask task = new HandlerLinkTask();
        task.setLinkHandler(new TinyUrlHandler(task, serviceUrl, pageUrl, tag));
        task.setStateListener(listener);
        task.bindTask(taskId);
    }
}
