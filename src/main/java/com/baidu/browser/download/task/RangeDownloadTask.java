/*
 * Downloads one file over HTTP, resuming from the length already on disk by sending a Range header
 * through the manager's shared client; responses go to a TaskCallback. waitAndRetry restarts after
 * a growing delay, and checkProgress compares bytes on disk with the expected total to restart,
 * fail or accept.
 */
package com.baidu.browser.download.task;

import android.text.TextUtils;

import com.baidu.browser.download.DownloadUtils;
import com.baidu.browser.download.task.BdDLinfo.Status;

import java.util.HashMap;
import java.util.Map;

public class RangeDownloadTask extends DownloadTask{
    TaskCallback responseHandler = new TaskCallback(RangeDownloadTask.this);
    boolean m3u8Only;

    RangeDownloadTask(BdDLinfo taskInfo) {
        super(taskInfo);
        responseHandler.setBufferSize(16384);
        this.downloadedBytes = 0;
        this.taskInfo.downloadedSize = DownloadUtils.getFileLength(this.taskInfo.savePath + this.taskInfo.fileName);
        this.m3u8Only = false;
        this.retryEnabled = true;
    }

    @Override
    void start() {
        try {
            DownloadUtils.ensureDirectory(this.taskInfo.savePath);
            Map<String, String> headers = new HashMap<String, String>();

            // 从已下载的文件长度处续传
            this.taskInfo.downloadedSize = DownloadUtils.getFileLength(this.taskInfo.savePath + this.taskInfo.fileName);
            // An existing 2048-byte file gives bytes=2048-, so the server sends only the rest.
            headers.put("Range", "bytes=" + taskInfo.downloadedSize + "-");
            if (!TextUtils.isEmpty(this.taskInfo.referer)) {
                 headers.put("Referer", this.taskInfo.referer);
            }

            this.startTime = System.currentTimeMillis();
            this.currentUrl = this.taskInfo.mUrl;
            DownloadTaskManager.getInstance(null).getHttpClient().download(this.taskInfo.taskId, this.taskInfo.mUrl, headers, null, responseHandler);
        } catch (Exception e) {
            responseHandler.onFailure(new Throwable());
        }
    }

    @Override
    void pause() {
        this.taskInfo.status = Status.PAUSED;
        this.taskInfo.speed = 0;
        stop();
    }

    @Override
    void stop() {
        DownloadTaskManager.getInstance(null).getHttpClient().cancel(this.taskInfo.taskId, true, responseHandler);
    }

    final void exit() {
        try {
            this.outputStream.close();
        } catch (Exception e) {
        }
        this.outputStream = null;
    }

    /**
     * The count is decremented first, so the budget of 12 allows retries at counts 11 down to 0,
     * with waits of 10 s up to 120 s. The sleep blocks the calling thread, and the task restarts
     * only if still RUNNING, yet true is returned either way.
     */
    final boolean waitAndRetry() {
        this.retryCount--;
        if (!this.retryEnabled || this.retryCount < 0) {
            return false;
        }

        // 重试次数越多，等待时间越长
        long retryDelay = (12 - this.retryCount) * 10000;
        try {
            Thread.sleep(retryDelay);
            if (this.taskInfo.status == Status.RUNNING) {
                start();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait counts as handled only when the task was paused.
            return this.taskInfo.status == Status.PAUSED;
        }
        return true;
    }

    final boolean checkProgress() {
        if (!isM3u8Task() && this.taskInfo.totalSize > 0) {
            long difference = this.taskInfo.downloadedSize - this.taskInfo.totalSize;
            // A short file restarts from its current length, or fails if retries are off. With a
            // total of 1000, 900 bytes restarts, 1050 passes, and 1101 stops and fails.
            if (difference < 0) {
                if (this.retryEnabled) {
                	start();
                	return false;
                } else {
                	this.responseHandler.onFailure(new Throwable("移动网络出错"));
                	return false;
                }
            }

            if (1.1D * this.taskInfo.totalSize < this.taskInfo.downloadedSize) {
                stop();
                this.responseHandler.onFailure(new Throwable("超过100%。" + "总大小：" + this.taskInfo.totalSize + "，已下载：" + this.taskInfo.downloadedSize));
                return false;
            }
        }
        return true;
    }

    final boolean isM3u8Task() {
        // This matches m3u8 anywhere in the file name or URL, not only as an extension.
        return m3u8Only || taskInfo.fileName.contains("m3u8") || taskInfo.mUrl.contains("m3u8");
    }
}
