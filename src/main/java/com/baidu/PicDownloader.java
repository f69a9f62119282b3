/*
 * Builds a HandlerLinkTask whose DownloadResReq saves the url into the cache directory, listens to
 * the task and binds it under taskId. At state 3 it either shows the result on the search activity
 * or, for error code 2, hands the task to TaskRegistry.
 */
package com.baidu;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.HandlerLinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.ImeSearchActivity;

/**
 * Saves the picture at a page address as a task under the given id, and hands the saved file to
 * the search screen as its picture result.
 */
public final class PicDownloader implements TaskStateListener {
    private final ImeSearchActivity activity;
    private final String url;
    private final int taskId;

    public PicDownloader(ImeSearchActivity activity, String url, int taskId) {
        this.activity = activity;
        this.url = url;
        this.taskId = taskId;
    }

    public void start() {
        if (url == null) {
            return;
        }
        // The file name comes from the url's MD5, so the same url always maps to the same cache
        // file.
        String path = GlobalState.sysCachePath + "pic_" + new String(NetworkUtil.md5(url));
        HandlerLinkTask task = new HandlerLinkTask();
        // The cast keeps only the low 8 bits of taskId for the request, while bindTask gets the
        // full int.
        task.setLinkHandler(new DownloadResReq(task, (byte) taskId, url, path, false, true));
        task.setStateListener(this);
        task.bindTask(taskId);
    }

    @Override
    public void onStateChange(LinkTask task, int state) {
        if (state != 3) {
            return;
        }
        String[] results = ((HandlerLinkTask) task).getResults();
        if (task.isSuccess() && results != null && results.length > 1) {
            activity.showPageResult((byte) 2, null, null, results[1]);
        } else if (task.getErrorCode() == 2) {
            TaskRegistry.queueTask(activity, task);
        }
    }
}
