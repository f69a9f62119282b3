/*
 * Abstract base for one download, holding the state a concrete transfer shares with its callback:
 * the partial file, byte counts, retry budget and output stream. Subclasses supply start, pause
 * and stop, and tasks sort by priority.
 */
package com.baidu.browser.download.task;

import java.io.File;
import java.io.FileOutputStream;

public abstract class DownloadTask implements Comparable{
    protected File tempFile;
    protected long downloadedBytes;
    protected long startTime;
    protected BdDLinfo taskInfo;
    protected int retryCount;
    protected boolean retryEnabled;
    protected FileOutputStream outputStream;
    protected long resumeOffset;
    protected String currentUrl;

    @Override
    public int compareTo(Object another) {
        return compareByPriority((DownloadTask) another);
    }

    DownloadTask(BdDLinfo taskInfo) {
        this.taskInfo = taskInfo;
        this.startTime = System.currentTimeMillis();
        this.retryCount = 12;
    }

    abstract void start();

    abstract void pause();

    /** Stops the transfer and leaves the status as it is. */
    abstract void stop();

    public void resetRetryCount() {
        this.retryCount = 12;
    }

    /**
     * Higher priority sorts first: priorities 5 and 3 give 3 - 5 = -2, so this task comes first.
     * On equal priority, the earlier createTime comes first.
     */
    public int compareByPriority(DownloadTask task) {
        if (this.taskInfo.priority != task.taskInfo.priority) {
            return task.taskInfo.priority - this.taskInfo.priority;
        }

        return this.taskInfo.createTime > task.taskInfo.createTime ? 1 : (this.taskInfo.createTime < task.taskInfo.createTime ? -1 : 0);
    }
}
